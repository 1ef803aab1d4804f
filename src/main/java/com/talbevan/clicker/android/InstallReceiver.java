package com.talbevan.clicker.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the install referrer that the store broadcasts after the install (INSTALL_REFERRER), so
 * that the game can tell later where it was installed from.
 */
public class InstallReceiver extends BroadcastReceiver {
    private static final String PREFS = "install";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A broadcast without a referrer leaves the stored one in place.
        if (referrer != null) {
            // apply writes to disk later, but getReferrer in this process sees the new value at
            // once.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }

    /**
     * The referrer received, or "" when none came.
     */
    public static String getReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", "");
    }
}
