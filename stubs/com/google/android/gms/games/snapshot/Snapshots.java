package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games' saved games (Games.Snapshots): the player's snapshots are kept
 * in memory by name. Opening a missing snapshot fails unless it is to be created; a commit stores
 * the snapshot's contents. An opened snapshot stays open until it is committed or discarded.
 */
public class Snapshots {
    static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();
    }

    public interface CommitSnapshotResult extends Result {
    }

    /** What the player's account holds, by snapshot name. */
    public final Map<String, byte[]> saved = new HashMap<String, byte[]>();
    /** The names of the snapshots opened and not yet closed. */
    public final Set<String> opened = new HashSet<String>();

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, final String name, boolean create) {
        checkConnected(client);
        final byte[] bytes = saved.containsKey(name) ? saved.get(name) : create ? new byte[0] : null;
        final Status status = bytes != null ? new Status(0, null)
                : new Status(STATUS_SNAPSHOT_NOT_FOUND, "Snapshot not found: " + name);
        if (bytes != null) opened.add(name);
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Snapshot getSnapshot() {
                return bytes == null ? null : new Snapshot(name, bytes);
            }
        });
    }

    /**
     * Play Games applies the change to the snapshot's metadata; this stub ignores it.
     */
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        checkConnected(client);
        saved.put(snapshot.name, snapshot.getSnapshotContents().readFully());
        opened.remove(snapshot.name);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            @Override
            public Status getStatus() {
                return new Status(0, null);
            }
        });
    }

    public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        checkConnected(client);
        opened.remove(snapshot.name);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
