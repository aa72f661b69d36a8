// Stand-in for a Play Games saved game: its name, contents and metadata.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String name;
    private final SnapshotContents contents = new SnapshotContents();
    private final SnapshotMetadata metadata = new SnapshotMetadata();

    Snapshot(String name, byte[] bytes, long lastModified) {
        this.name = name;
        contents.bytes = bytes;
        metadata.lastModified = lastModified;
    }

    /**
     * This copy method exists only in this stub, so that each open and each save gets its own
     * bytes.
     */
    Snapshot copy() {
        return new Snapshot(name, contents.bytes.clone(), metadata.lastModified);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
