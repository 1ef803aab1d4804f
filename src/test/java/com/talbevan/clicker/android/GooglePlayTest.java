/*
 * Tests the Google Play Games side of the game against the in-memory Games.Snapshots and
 * Games.Achievements stores: sign-in from the cloud save plate, the upload on pause, restoring a
 * newer cloud save, and achievement unlocks. The stores are static, so start clears them, connects
 * the test's own GoogleApiClient and builds the game as the launcher does before every test, and
 * nothing carries over from one test to the next. read opens a snapshot through the same Games API
 * and returns its text, or null when the open fails, while write puts bytes straight into the
 * saved map; signIn and settle let the asynchronous work finish before any assertion.
 */
package com.talbevan.clicker.android;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;
import com.talbevan.clicker.AndroidGame;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.CloudData;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.storage.CacheUtils;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.CloudSavePlate;
import com.talbevan.clicker.ui.SaveConfirmDialog;
import com.talbevan.clicker.ui.menu.AchievementsButton;
import com.talbevan.clicker.ui.menu.LabeledButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play Games jobs, with the game built as AndroidLauncher builds it and the Play services
 * stand-in as the player's account.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

    /**
     * Name of the snapshot that holds the progress save, read and written directly by the tests.
     */
    private static final String PROGRESS = "ClickerWarsSnapshot-0";
    /**
     * Used only by read; it is connected in start.
     */
    private final GoogleApiClient account = new GoogleApiClient();
    private AndroidLauncher launcher;
    private ClickerGame game;

    @Before
    public void start() throws Exception {
        Games.Snapshots.saved.clear();
        Games.Snapshots.opened.clear();
        Games.Achievements.unlocked.clear();
        Games.Achievements.revealed.clear();
        account.connect();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        AndroidGame.setUp(launcher);
        game = AndroidGame.run(launcher.createGame());
    }

    @Test
    public void signsInFromTheCloudPlate() {
        CloudSavePlate plate = new CloudSavePlate();
        // Before sign-in the plate's caption offers the login.
        assertEquals(TextKey.CLOUD_LOGIN.toString(), text(plate));

        AndroidGame.tap(plate);
        AndroidGame.settle();
        // The tap signs in asynchronously, so the test settles first and then makes the plate
        // re-read the cloud state, after which the caption offers a save.
        plate.refreshCloudState();

        assertTrue(ClickerGame.getGameServices().isSignedIn());
        assertTrue(Settings.isGPGSConnected());
        assertEquals(TextKey.CLOUD_SAVE.toString(), text(plate));
    }

    @Test
    public void pauseUploadsTheSaveButNeverOverANewerVersion() throws Exception {
        signIn();
        game.pause();
        String save = read(PROGRESS);
        // The uploaded text must begin with "CW80|", and its payload must decode with SaveCodec to
        // a state with the same max level as the live one.
        assertTrue(save.startsWith("CW80|"));
        assertEquals(GameState.state.getMax(), SaveCodec.decodeState(new CloudData(save).getPayload()).getMax());
        // A pause also uploads a second snapshot for the VK invite request.
        assertNotNull(read("ClickerWarsSnapshot-vkInviteRequest"));

        // A save marked 81, one above the 80 the game writes, goes into the cloud: after resume
        // the plate must offer an update, and the next pause must leave that newer save untouched.
        write(PROGRESS, "CW81|from a newer version");
        game.resume();
        AndroidGame.settle();
        CloudSavePlate plate = new CloudSavePlate();
        assertEquals(TextKey.CLOUD_UPDATE.toString(), text(plate));
        game.pause();
        assertEquals("CW81|from a newer version", read(PROGRESS));
    }

    @Test
    public void aSaveThatDoesNotParseSendsNothingToTheCloud() throws Exception {
        // An encrypted but truncated JSON is written to the local "clicker" file and the game is
        // rebuilt so it loads it; with a save that does not parse, a pause must upload no progress
        // snapshot.
        Gdx.files.local("clicker").writeString(CacheUtils.encryptValue("{\"level\":"), false);
        game = AndroidGame.run(launcher.createGame());
        signIn();
        game.pause();
        assertNull(read(PROGRESS));
    }

    @Test
    public void aNewerCloudSaveIsOfferedAndRestored() throws Exception {
        GameState.setData();
        // Encoding and decoding gives a separate copy of the live state; raising its max by 20
        // makes the cloud save strictly ahead of the local one.
        GameState newer = SaveCodec.decodeState(SaveCodec.encodeState(GameState.state));
        newer.setMax(GameState.state.getMax() + 20);
        write(PROGRESS, new CloudData(80, SaveCodec.encodeState(newer)).encode());

        AndroidGame.tap(new CloudSavePlate());
        AndroidGame.settle();
        SaveConfirmDialog dialog = AndroidGame.find(SaveConfirmDialog.class);
        assertNotNull(dialog);
        // Tapping the LabeledButton that find returns from the dialog must accept the restore.
        AndroidGame.tap(AndroidGame.find(dialog, LabeledButton.class));
        AndroidGame.settle();

        // The logic must now have the cloud max level, the dialog must be closed, and no snapshot
        // may be left open.
        assertEquals(newer.getMax(), game.logic.getMaxLevel());
        assertNull(AndroidGame.find(SaveConfirmDialog.class));
        assertTrue(Games.Snapshots.opened.isEmpty());
    }

    @Test
    public void achievementsUnlockAsTheStatisticPassesTheirThreshold() {
        // Clicks made before sign-in unlock nothing; at sign-in the 1k achievement unlocks and the
        // 10k one is revealed.
        clicks(1000);
        assertTrue(Games.Achievements.unlocked.isEmpty());

        signIn();
        assertTrue(Games.Achievements.unlocked.contains("achievement_click_on_something_1k_times"));
        assertTrue(Games.Achievements.revealed.contains("achievement_click_on_something_10k_times"));

        // 1000 + 8999 = 9999 clicks, one short of 10k, so it stays locked until the next click.
        clicks(8999);
        assertFalse(Games.Achievements.unlocked.contains("achievement_click_on_something_10k_times"));
        clicks(1);
        assertTrue(Games.Achievements.unlocked.contains("achievement_click_on_something_10k_times"));
    }

    @Test
    public void theAchievementsButtonOpensTheList() {
        signIn();
        AndroidGame.tap(AndroidGame.find(AchievementsButton.class));

        // The achievements list must open for a result with request code 9501; returning result
        // code 10001 on that code must leave the game services signed out.
        ShadowActivity.IntentForResult list = shadowOf((Activity) launcher).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, list.intent.getAction());
        assertEquals(9501, list.requestCode);

        launcher.onActivityResult(9501, 10001, new Intent());
        assertFalse(ClickerGame.getGameServices().isSignedIn());
    }

    private void signIn() {
        ClickerGame.getGameServices().signInAndLoad();
        AndroidGame.settle();
    }

    private void clicks(int count) {
        for (int i = 0; i < count; i++) {
            game.logic.clickMonster(false);
        }
    }

    private static String text(CloudSavePlate plate) {
        // A plate's caption is the first Label that find returns from it.
        return AndroidGame.find(plate, Label.class).getText().toString();
    }

    private String read(String name) {
        Snapshots.OpenSnapshotResult open = Games.Snapshots.open(account, name, false).await();
        // await blocks until the open ends; a failed status, such as for a name never saved, gives
        // null.
        return open.getStatus().isSuccess() ? new String(open.getSnapshot().getSnapshotContents().readFully(), StandardCharsets.UTF_8) : null;
    }

    private void write(String name, String text) {
        // Goes around the game's API: the next open of this name returns these bytes.
        Games.Snapshots.saved.put(name, text.getBytes(StandardCharsets.UTF_8));
    }
}
