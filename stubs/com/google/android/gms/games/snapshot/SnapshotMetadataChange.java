package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games' SnapshotMetadataChange; the game only commits EMPTY_CHANGE. */
public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

    private SnapshotMetadataChange() {
    }
}
