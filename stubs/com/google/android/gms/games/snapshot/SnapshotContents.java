package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games' SnapshotContents: the bytes of an open snapshot. */
public class SnapshotContents {
    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Unlike Play Games, this never throws IOException.
     */
    public byte[] readFully() {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
