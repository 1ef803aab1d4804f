package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' GoogleApiClient: the connection to the player's Google Play
 * Games account on this device. Sign-in is not rebuilt: connect() signs the account in at once.
 * Games.Snapshots and Games.Achievements refuse calls while it is not connected, as the services do.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        // Connects at once. The real connect() is asynchronous.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
