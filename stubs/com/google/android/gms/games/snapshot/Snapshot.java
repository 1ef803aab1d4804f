package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games' Snapshot: a named saved game opened for reading or writing. */
public class Snapshot {
    final String name;
    private final SnapshotContents contents;

    Snapshot(String name, byte[] bytes) {
        this.name = name;
        contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
