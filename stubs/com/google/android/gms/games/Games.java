package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

/** Stand-in for Google Play Games' entry points: the player's saved games and achievements. */
public final class Games {
    public static final Snapshots Snapshots = new Snapshots();
    public static final Achievements Achievements = new Achievements();

    private Games() {
    }
}
