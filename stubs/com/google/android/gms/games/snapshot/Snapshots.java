// Stand-in for Play Games' saved games (not served here): each named snapshot's bytes and last-modified time,
// kept in memory for the one local player.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Snapshots {
    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    private final Map<String, Snapshot> saved = new ConcurrentHashMap<>();

    // The project always asks to create a snapshot not found, so a new one is given empty.
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        Snapshot kept = saved.get(name);
        return opened(Status.RESULT_SUCCESS,
                kept == null ? new Snapshot(name, new byte[0], System.currentTimeMillis()) : kept.copy());
    }

    /**
     * The change is ignored, and the last-modified time is always set to now.
     */
    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        snapshot.getMetadata().lastModified = System.currentTimeMillis();
        saved.put(snapshot.name, snapshot.copy());
    }

    // Each open gives a copy, so closing it unsaved leaves what was saved as it was.
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }

    // Only one device saves here, so no conflict arises; resolving keeps the given snapshot.
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId,
            Snapshot snapshot) {
        commitAndClose(client, snapshot, null);
        return open(client, snapshot.name, true);
    }

    /**
     * Here getConflictingSnapshot and getConflictId always give null.
     */
    private static PendingResult<OpenSnapshotResult> opened(final Status status, final Snapshot snapshot) {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            public Status getStatus() {
                return status;
            }

            public Snapshot getSnapshot() {
                return snapshot;
            }

            public Snapshot getConflictingSnapshot() {
                return null;
            }

            public String getConflictId() {
                return null;
            }
        });
    }
}
