/*
 * Keeps a static copy of the server's ranked entries and the player's own entry, plus the player's
 * nickname and uuid, which are read from Settings on first use and written back on every change.
 * refresh sends uuid, nickname, world value and top level as parameters of a GET request, and
 * every outcome of it (reply, unreadable reply, failure, cancel) goes through update before the
 * callback runs. update refills the shared array while holding that array's lock, so a reader on
 * another thread can lock the same object to see a whole list.
 */
package com.talbevan.clicker.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.net.NetworkSync;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The top-100 of the game server and the player's identity in it (nickname and uuid, kept in
 * Settings as well).
 */
public class Leaderboard {

    /**
     * Filled by Json field by field; the empty-string defaults stay when a reply leaves out uuid
     * or nickname.
     */
    public static class LeaderboardEntry {
        public String uuid = "";
        public int rank;
        public long level;
        public String nickname = "";
    }

    /** The server's reply: the ranked entries and the player's own entry (rank 0 when unranked). */
    private static class Top100 {
        /**
         * Starts as an empty array, so a reply without entries still leaves update an array to
         * copy.
         */
        Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();
        LeaderboardEntry own;
    }

    private static final Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();
    private static LeaderboardEntry ownEntry;
    private static String nickname;
    private static String uuid;

    /**
     * Read from Settings only once; later calls return the cached value, and only updateNickname
     * changes it.
     */
    public static String getNickname() {
        if (nickname == null) {
            nickname = Settings.getNickname();
        }
        return nickname;
    }

    public static String getUuid() {
        if (uuid == null) {
            uuid = Settings.getUuid();
        }
        return uuid;
    }

    /**
     * A null value is stored as "", so Settings and the request parameters get a string.
     */
    public static void updateNickname(String value) {
        nickname = value != null ? value : "";
        Settings.setNickname(nickname);
    }

    public static void updateUuid(String value) {
        uuid = value != null ? value : "";
        Settings.setUuid(uuid);
    }

    /**
     * Goes through updateUuid, so the new uuid is cached and saved to Settings as well.
     */
    public static void regenerateUuid() {
        updateUuid(UUID.randomUUID().toString());
    }

    /**
     * The live shared array, not a copy; update clears and refills this same object.
     */
    public static Array<LeaderboardEntry> getEntries() {
        return entries;
    }

    public static LeaderboardEntry getOwnEntry() {
        return ownEntry;
    }

    /**
     * Sends the player's nickname, world and top level and takes the current top-100 back. The
     * callback runs on the network thread, after a failure too (the list is then empty).
     */
    public static void refresh(final VoidCallback callback) {
        // The parameters are encoded as a form string by convertHttpParameters and sent as the
        // request's content.
        Map<String, String> params = new HashMap();
        params.put("uuid", getUuid());
        params.put("nickname", getNickname());
        params.put("world", String.valueOf(ClickerGame.getLogic().getWorldState().getValue()));
        params.put("level", String.valueOf(ClickerGame.getLogic().getMaxLevel()));

        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(NetworkSync.serverUrl + "/top100");
        httpRequest.setContent(HttpParametersUtils.convertHttpParameters(params));
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Top100 top100 = null;
                try {
                    // A reply that can't be parsed leaves top100 null, so update empties the list.
                    top100 = new Json().fromJson(Top100.class, httpResponse.getResultAsString());
                } catch (RuntimeException e) {
                    Gdx.app.error("Clicker", "top100 reply", e);
                }
                // The list is replaced before the callback, so the callback sees the new entries.
                update(top100);
                callback.invoke();
            }

            @Override
            public void failed(Throwable t) {
                update(null);
                callback.invoke();
            }

            @Override
            public void cancelled() {
                update(null);
                callback.invoke();
            }
        });
    }

    /**
     * Clears first, so a null reply leaves an empty list and a null own entry.
     */
    private static void update(Top100 top100) {
        synchronized (entries) {
            entries.clear();
            ownEntry = null;
            if (top100 != null) {
                entries.addAll(top100.entries);
                ownEntry = top100.own;
            }
        }
    }
}
