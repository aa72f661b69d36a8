// Stand-in for the metadata change committed with a saved game; its description is shown nowhere here.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static class Builder {
        /**
         * The description is ignored, unlike in Play Games.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
