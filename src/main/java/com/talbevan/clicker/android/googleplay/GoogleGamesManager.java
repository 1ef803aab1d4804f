/*
 * Connects the game to Google Play Games services on Android. It signs the player in through a
 * GameServiceClient, keeps game progress and invite data in two named cloud snapshots, and fills
 * the base manager's achievement tables from string resources. Sign-in starts in signIn on the UI
 * thread, and its outcome comes back through the callbacks from createSignInCallbacks, whose
 * success path loads progress. Loading opens a snapshot asynchronously and hands the decoded text
 * to a StringCallback, while saving blocks on await until the commit finishes. The cloud save's
 * sync flag is raised in signIn and lowered by onDataLoaded or onSignInFailed.
 */
package com.talbevan.clicker.android.googleplay;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.talbevan.clicker.InviteHistory;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.callbacks.StringCallback;
import com.talbevan.clicker.crypto.AesCipher;
import com.talbevan.clicker.achievements.Achievement;
import com.talbevan.clicker.achievements.AchievementManagerBase;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.school.R;

/**
 * Subclasses AchievementManagerBase, whose achievement arrays are assigned in initAchievements;
 * the overridden methods supply the Android storage and service calls.
 */
public class GoogleGamesManager extends AchievementManagerBase
{


    /**
     * Used for string resources, for launching the achievements screen and for posting connect to
     * the UI thread; the constructor assigns it first because initAchievements needs it.
     */
    private final Activity activity;
    /**
     * Wraps the Google API client and the sign-in flow; every Games call here goes through its
     * getApiClient().
     */
    private final GameServiceClient client;

    public GoogleGamesManager(final GameServiceClient client, final Activity activity)
    {
        this.activity = activity;
        // Runs before client is assigned, which works because initAchievements reads only
        // activity, and activity is already set.
        initAchievements();
        initDefaults();

        this.client = client;
        // The client is fully configured here, before signIn can call connect; sign-in outcomes
        // come back through the callbacks set below.
        client.setSilentMode(false);
        // Value passed as the client's request code; it is distinct from 9501, which
        // showAchievements uses for its own startActivityForResult.
        client.setRequestCode(7);
        client.setCallbacks(createSignInCallbacks());
        client.setShowDialog(false);
    }

    /**
     * Resolves a resource ID through the activity, so it only works once activity is non-null;
     * initAchievements checks that before any call.
     */
    private String getString(final int resId)
    {
        return activity.getResources().getString(resId);
    }

    /**
     * Appends the index to a fixed prefix, so index 0 gives "ClickerWarsSnapshot-0"; saveProgress
     * and loadProgress both pass 0, so they write and read the same snapshot.
     */
    protected String getSnapshotName(int index)
    {
        return "ClickerWarsSnapshot-" + String.valueOf(index);
    }

    /**
     * Receives the progress text from loadProgress; data is null when the snapshot could not be
     * opened or read.
     */
    public void onDataLoaded(final String data)
    {
        Gdx.app.log("Clicker Wars", "Data loaded from Google Cloud: " + data);

        // Parsing is posted to the libGDX render thread, so the cloud save is updated on the game
        // loop's thread rather than on the thread that delivers the Games result.
        if(data != null)
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run() {
                    ClickerGame.instance.getCloudSave().loadFromString(data);

                }
            });

        // The sync flag is cleared here at once, even for null data, so it can drop before the
        // posted loadFromString has run; the null checks stop this line from failing when the game
        // instance is gone.
        if(ClickerGame.instance != null && ClickerGame.instance.getCloudSave() != null)
            ClickerGame.instance.getCloudSave().setSyncInProgress(false);
    }

    /**
     * Opens the snapshot without creating it, so a missing snapshot is reported as a failed status
     * and the callback receives null. On every result path the callback is invoked exactly once,
     * with the decoded text or with null, and an opened snapshot is discarded once read. If open()
     * throws synchronously, the callback is never invoked and only the error dialog is shown.
     */
    protected void loadSnapshot(final String name, final StringCallback callback)
    {
        try
        {
            // The false argument asks open not to create the snapshot, and the pending result is
            // delivered to the callback below instead of blocking this thread.
            Games.Snapshots.open(client.getApiClient(), name, false).setResultCallback(new ResultCallback()
            {
                @Override
                public void onResult(Result result)
                {
                    // The raw Result is cast to the open-snapshot result type, which is the type
                    // Snapshots.open delivers.
                    onSnapshotOpened((Snapshots.OpenSnapshotResult)result);
                }

                public void onSnapshotOpened(Snapshots.OpenSnapshotResult result)
                {
                    if (result.getStatus().isSuccess())
                    {
                        try
                        {
                            // readFully returns the whole stored contents; decoding with
                            // AesCipher.charset matches the encoding that saveSnapshot uses, so
                            // the text round-trips unchanged.
                            byte[] bs = result.getSnapshot().getSnapshotContents().readFully();

                            String val = new String(bs, AesCipher.charset);
                            Gdx.app.log("Clicker Wars.", " Loaded data("+name+"): " + val);
                            callback.onText(val);

                            // Returning skips the null callback below, but the finally block still
                            // runs first and closes the snapshot.
                            return;
                        } catch (Exception e1)
                        {
                            Gdx.app.error("Clicker Wars", "Exception reading snapshot: " + name, e1);
                        } finally
                        {
                            // Discarding instead of committing releases the opened snapshot
                            // without writing anything back, whether the read succeeded or threw.
                            Games.Snapshots.discardAndClose(client.getApiClient(), result.getSnapshot());
                        }
                    } else
                        Gdx.app.error("Clicker Wars", "Can't open Snapshot. " + name + " " + result.getStatus().getStatusMessage());

                    // Reached after a read exception or a failed open status, so callers can
                    // recognise failure by the null text.
                    callback.onText(null);
                }
            });
        }catch(Exception e)
        {
            // Only exceptions thrown while open is being set up land here; the user then sees the
            // client's error dialog.
            e.printStackTrace();
            client.showErrorDialog();
        }
    }


    /**
     * Writes data to the named snapshot and reports the outcome through onSaveResult. Each await
     * blocks the calling thread until Play Games answers, so the whole save has finished before
     * this method returns.
     */
    protected void saveSnapshot(String name, final String data)
    {
        try
        {
            // Encodes with the same charset that loadSnapshot decodes with; null data throws here
            // and the catch reports false.
            byte[] bytes = data.getBytes(AesCipher.charset);
            // The true argument creates the snapshot if it does not exist yet, so the first save
            // under a name also makes it.
            Snapshots.OpenSnapshotResult open = Games.Snapshots.open(client.getApiClient(), name, true).await();
            boolean success = false;

            if(open.getStatus().isSuccess())
            {
                Snapshot snapshot = open.getSnapshot();
                snapshot.getSnapshotContents().writeBytes(bytes);
                // EMPTY_CHANGE leaves the snapshot metadata as it is and commits only the new
                // contents; commitAndClose also closes the snapshot.
                Snapshots.CommitSnapshotResult commit = Games.Snapshots.commitAndClose(client.getApiClient(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
                success = commit.getStatus().isSuccess();
                if(!success)
                    Gdx.app.error("Clicker Wars", "Failed to commit Snapshot." + name);
            } else
                Gdx.app.error("Clicker Wars", "Could not open Snapshot for update. " + name + " " + open.getStatus().getStatusMessage());

            if(success)
                Gdx.app.log("Clicker Wars", "Data saved!!! " + name);

            // success stays false unless both the open and the commit succeeded.
            onSaveResult(success);

        } catch (Exception e)
        {
            // Any exception from encoding, opening or committing ends up as a false result.
            Gdx.app.error("Clicker Wars", "Save data to cloud error." + name, e);
            onSaveResult(false);
        }
    }

    /**
     * Hook for the save outcome; it only logs here, and it runs on whichever thread called
     * saveSnapshot.
     */
    public void onSaveResult(final boolean result)
    {
        Gdx.app.log("Clicker Wars", "Data save to Google cloud result=" + result);
    }

    /**
     * Fills every achievement table from string resources, and does nothing while no activity is
     * set. Within each table the thresholds are listed in ascending order. Conditions are parsed
     * by BigNumber from a number plus an optional magnitude suffix, for example "500K"
     * or "10000O".
     */
    @Override
    protected boolean initAchievements() {

        // Returning false leaves every table unassigned; this happens only when the constructor
        // was given a null activity.
        if(activity == null)
            return false;

        saveAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_save_up_500k_gold), new BigNumber("500K")),
                new Achievement(getString(R.string.achievement_save_up_5000b_gold), new BigNumber("5000B")),
                new Achievement(getString(R.string.achievement_save_up_500q_gold), new BigNumber("500Q")),
                new Achievement(getString(R.string.achievement_save_up_50000o_gold), new BigNumber("50000O"))
        };

        beatLevelAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_beat_level_10), new BigNumber("10")),
                new Achievement(getString(R.string.achievement_beat_level_25), new BigNumber("25")),
                new Achievement(getString(R.string.achievement_beat_level_50), new BigNumber("50")),
                new Achievement(getString(R.string.achievement_beat_level_100), new BigNumber("100")),
                new Achievement(getString(R.string.achievement_beat_level_120), new BigNumber("120")),
                new Achievement(getString(R.string.achievement_beat_level_140), new BigNumber("140")),
                new Achievement(getString(R.string.achievement_beat_level_160), new BigNumber("160")),

        };

        reachDpsAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_reach_dps_10000k), new BigNumber("10000K")),
                new Achievement(getString(R.string.achievement_reach_dps_100b), new BigNumber("100B")),
                new Achievement(getString(R.string.achievement_reach_dps_10000t), new BigNumber("10000T")),
                new Achievement(getString(R.string.achievement_reach_dps_1000q), new BigNumber("1000Q")),
                new Achievement(getString(R.string.achievement_reach_dps_10000s), new BigNumber("10000S")),
                new Achievement(getString(R.string.achievement_reach_dps_10000o), new BigNumber("10000O")),
                new Achievement(getString(R.string.achievement_reach_dps_10000d), new BigNumber("10000d")),
                new Achievement(getString(R.string.achievement_reach_dps_10000d1), new BigNumber("10000D")),
                new Achievement(getString(R.string.achievement_reach_dps_10000), new BigNumber("10000@")),
                new Achievement(getString(R.string.achievement_reach_dps_100001), new BigNumber("10000$"))

        };

        killAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_kill_100_monsters), new BigNumber("100")),
                new Achievement(getString(R.string.achievement_kill_1000_monsters), new BigNumber("1000")),
                new Achievement(getString(R.string.achievement_kill_10k_monsters), new BigNumber("10K")),
                new Achievement(getString(R.string.achievement_kill_100k_monsters), new BigNumber("100K")),
                new Achievement(getString(R.string.achievement_kill_1000k_monsters), new BigNumber("1000K")),
                new Achievement(getString(R.string.achievement_kill_1500k_monsters), new BigNumber("1500K"))
        };

        bossAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_kill_10_bosses), new BigNumber("10")),
                new Achievement(getString(R.string.achievement_kill_100_bosses), new BigNumber("100")),
                new Achievement(getString(R.string.achievement_kill_1000_bosses), new BigNumber("1000")),
                new Achievement(getString(R.string.achievement_kill_10k_bosses), new BigNumber("10K")),
                new Achievement(getString(R.string.achievement_kill_100k_bosses), new BigNumber("100K"))
        };


        earnAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_earn_1000k_gold), new BigNumber("1000K")),
                new Achievement(getString(R.string.achievement_earn_1000m_gold), new BigNumber("1000M")),
                new Achievement(getString(R.string.achievement_earn_1000t_gold), new BigNumber("1000T")),
                new Achievement(getString(R.string.achievement_earn_100q_gold), new BigNumber("100Q")),
                new Achievement(getString(R.string.achievement_earn_100s_gold), new BigNumber("100S")),
                new Achievement(getString(R.string.achievement_earn_100n_gold), new BigNumber("100N")),
                new Achievement(getString(R.string.achievement_earn_1000u_gold), new BigNumber("1000U")),
                new Achievement(getString(R.string.achievement_earn_100_gold), new BigNumber("100!")),
                new Achievement(getString(R.string.achievement_earn_100_gold1), new BigNumber("100#")),
                new Achievement(getString(R.string.achievement_earn_100_gold2), new BigNumber("100%")),
                new Achievement(getString(R.string.achievement_earn_100_gold3), new BigNumber("100&"))

        };

        clickAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_click_on_something_1k_times), new BigNumber("1K")),
                new Achievement(getString(R.string.achievement_click_on_something_10k_times), new BigNumber("10K")),
                new Achievement(getString(R.string.achievement_click_on_something_50k_times), new BigNumber("50K")),
                new Achievement(getString(R.string.achievement_click_on_something_100k_times), new BigNumber("100K")),
                new Achievement(getString(R.string.achievement_click_on_something_250k_times), new BigNumber("250K"))
        };

        upgradeAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_perform_25_upgrades), new BigNumber("25")),
                new Achievement(getString(R.string.achievement_perform_50_upgrades), new BigNumber("50")),
                new Achievement(getString(R.string.achievement_perform_100_upgrades), new BigNumber("100")),
                new Achievement(getString(R.string.achievement_perform_200_upgrades), new BigNumber("200"))
        };

        worldAchievements = new Achievement[]
                {
                        new Achievement(getString(R.string.achievement_unlock_the_world_2), new BigNumber("2")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_4), new BigNumber("4")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_6), new BigNumber("6")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_10), new BigNumber("10")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_25), new BigNumber("25")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_50), new BigNumber("50")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_100), new BigNumber("100")),
                        new Achievement(getString(R.string.achievement_unlock_the_world_250), new BigNumber("250"))
                };

        heroAchievements = new Achievement[]{
                new Achievement(getString(R.string.achievement_level_up_your_heroes_100_times), new BigNumber("100")),
                new Achievement(getString(R.string.achievement_level_up_your_heroes_500_times), new BigNumber("500")),
                new Achievement(getString(R.string.achievement_level_up_your_heroes_2000_times), new BigNumber("2000")),
                new Achievement(getString(R.string.achievement_level_up_your_heroes_5000_times), new BigNumber("5000")),
                new Achievement(getString(R.string.achievement_level_up_your_heroes_25000_times), new BigNumber("25000")),
                new Achievement(getString(R.string.achievement_level_up_your_heroes_50k_times), new BigNumber("50K"))
        };

        click24hAchievements = new Achievement[]{
          new Achievement(getString(R.string.achievement_click_1k_times_during_24_hours), new BigNumber("5K")),
          new Achievement(getString(R.string.achievement_click_10k_times_during_24_hours), new BigNumber("15K")),
          new Achievement(getString(R.string.achievement_click_20k_times_during_24_hours), new BigNumber("20K")),
          new Achievement(getString(R.string.achievement_click_50k_times_during_24_hours), new BigNumber("50K")),
          new Achievement(getString(R.string.achievement_click_100k_times_during_24_hours), new BigNumber("100K"))
        };

        spendAchievements = new Achievement[]{
          new Achievement(getString(R.string.achievement_spend_in_game_120_mins_during_24_hours), new BigNumber("120")),
                new Achievement(getString(R.string.achievement_spend_in_game_240_mins_during_24_hours), new BigNumber("240")),
                new Achievement(getString(R.string.achievement_spend_in_game_360_mins_during_24_hours), new BigNumber("360")),
                new Achievement(getString(R.string.achievement_spend_in_game_480_mins_during_24_hours), new BigNumber("480")),
                new Achievement(getString(R.string.achievement_spend_in_game_600_mins_during_24_hours), new BigNumber("600")),
            new Achievement(getString(R.string.achievement_spend_in_game_720_mins_during_24_hours), new BigNumber("720"))
        };

        return true;
    }

    /**
     * Invite data gets its own snapshot, separate from progress snapshot 0, so saving one never
     * overwrites the other.
     */
    protected String getInviteSnapshotName()
    {
        return "ClickerWarsSnapshot-vkInviteRequest";
    }

    /**
     * save is null when the invite snapshot is missing or unreadable, and it is passed on
     * unchanged; the parsed history is then stored through save().
     */
    public void onInviteLoaded(String save)
    {
        InviteHistory history = new InviteHistory();
        history.parseSave(save);
        history.save();
    }

    @Override
    public void restoreInvite() {
        // Asynchronous: the method returns at once and the text arrives later in onText.
        loadSnapshot(getInviteSnapshotName(), new StringCallback()
        {
            @Override
            public void onText(String text)
            {
                onInviteLoaded(text);
            }
        });
    }

    @Override
    public void saveProgress(String data)
    {
        // Blocking save into snapshot 0, the same snapshot that loadProgress reads.
        saveSnapshot(getSnapshotName(0), data);
    }

    @Override
    public void loadProgress()
    {
        // The loaded text goes to onDataLoaded, which also clears the sync flag raised by signIn.
        loadSnapshot(getSnapshotName(0), new StringCallback()
        {
            @Override
            public void onText(String text)
            {
                onDataLoaded(text);
            }
        });
    }

    @Override
    public void saveInvite(String data) {
        saveSnapshot(getInviteSnapshotName(), data);
    }

    @Override
    public void showAchievements()
    {
        try {
            // The skip flag is raised before switching to the external achievements screen, as
            // signIn also does before connecting.
            ClickerGame.skipNextSave = true;
            // 9501 is the request code the achievements activity result returns with. Progress is
            // reloaded as soon as the screen is launched, not after it closes, because
            // startActivityForResult returns immediately.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client.getApiClient()), 9501);
            loadProgress();
        } catch(Exception e)
        {
            e.printStackTrace();
            // If the intent lookup or the launch throws, the client's error dialog is shown
            // instead of the achievements.
            client.showErrorDialog();
        }
    }

    @Override
    public void revealAchievement(String achievement) {
        // The pending result is neither awaited nor checked; unlockAchievement below works the
        // same way.
        Games.Achievements.reveal(client.getApiClient(), achievement);
    }

    @Override
    public void unlockAchievement(String achievement) {
        Games.Achievements.unlock(client.getApiClient(), achievement);
    }

    @Override
    public boolean isSignedIn() {
        // Signed-in state is the client's live connection state, not the stored GPGS setting.
        return client.isConnected();
    }

    @Override
    public void signIn() {
        // The sync flag marks a cloud load as pending; after a successful sign-in, loadProgress
        // leads to onDataLoaded, which clears it, and onSignInFailed clears it otherwise.
        ClickerGame.skipNextSave = true;
        ClickerGame.instance.getCloudSave().setSyncInProgress(true);

        try
        {
            // connect is moved to the UI thread, so signIn can be called from the game thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    client.connect();
                }
            });
        }catch(Exception e)
        {
            // A failure to post the connect is only printed.
            e.printStackTrace();
        }

    }

    public GameServiceClient.ConnectionCallbacks createSignInCallbacks()
    {
        return new GameServiceClient.ConnectionCallbacks()
        {
            @Override
            public void onSignInSucceeded() {
                // Progress is loaded right after connecting; when it completes, onDataLoaded
                // clears the sync flag raised in signIn.
                onServicesConnected();
                loadProgress();

                // Stores the connection state as seen at this moment, and flushes so the setting
                // persists.
                Settings.setGPGSConnected(client.isConnected());
                Settings.flush();
            }

            @Override
            public void onSignInFailed() {
                // %b prints true for any non-null object, so Error shows only whether a sign-in
                // error exists, not its details.
                Gdx.app.log("clicker Google Game Service", String.format("onSignInFiled(). isGPGSConnected=%b, IsCanceled=%b, Error=%b, ", Settings.isGPGSConnected(), client.isCanceled(), client.getSignInError()));
                // A canceled sign-in is stored as not connected and a sign-in error keeps the
                // setting true; with neither, the setting stays as it was.
                if(client.isCanceled())
                {
                    Settings.setGPGSConnected(false);
                    Settings.flush();
                }
                else if(client.getSignInError() != null)
                {
                    // Logs the stored error's service error code and activity result code.
                    Gdx.app.log("clicker Google Game Service", String.format("getSignInError(). mServiceErrorCode=%d, mActivityResultCode=%d", client.getSignInError().getErrorCode(), client.getSignInError().getActivityResultCode()));
                    Settings.setGPGSConnected(true);
                    Settings.flush();
                }
                // In every failure case the pending save request set in signIn is cleared, so
                // the cloud save does not keep waiting for data that will not arrive.
                if(ClickerGame.instance != null && ClickerGame.instance.getCloudSave() != null)
                    ClickerGame.instance.getCloudSave().setSyncInProgress(false);
            }
        };
    }

}
