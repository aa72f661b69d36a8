// Stand-in for a saved game's metadata: when it was last saved.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    long lastModified;

    public long getLastModifiedTimestamp() {
        return lastModified;
    }
}
