package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Games' achievements (Games.Achievements): records the ids the player
 * has unlocked or revealed. The list itself is the Play Games app's screen, reached by an intent.
 */
public class Achievements {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    /** What the player's account holds. */
    public final Set<String> unlocked = new LinkedHashSet<String>();
    public final Set<String> revealed = new LinkedHashSet<String>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    public synchronized void reveal(GoogleApiClient client, String id) {
        checkConnected(client);
        revealed.add(id);
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        checkConnected(client);
        revealed.add(id);
        unlocked.add(id);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
