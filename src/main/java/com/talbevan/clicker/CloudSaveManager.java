/*
 * Keeps the game state in the game services' cloud save. loadFromString() parses incoming data
 * into cloudState and cloudVersion, and hasNewerCloud() compares it with the local
 * GameState.state. uploadState() writes the local state only when the cloud copy is not newer.
 * pendingLoad decides whether a sign-in load offers restoring the cloud state, and pendingUpload
 * decides whether the next checkpoint level triggers such a load.
 */
package com.talbevan.clicker;

import com.talbevan.clicker.ui.PopupOverlay;
import com.talbevan.clicker.ui.SaveConfirmDialog;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.logic.HintType;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.json.GameState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CloudSaveManager {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Format version of the last cloud data read. Above 80 the cloud save counts as too new, while
     * this code writes version 80.
     */
    int cloudVersion;
    GameState cloudState = null;
    /**
     * Set by requestLoad(). The next cloud data that is newer shows the confirm dialog once and
     * clears the flag.
     */
    boolean pendingLoad = false;
    boolean syncInProgress = false;
    boolean pendingUpload = false;

    /**
     * Checkpoints are 12, 22, 32 and so on. For 12, (12 - 2) % 10 == 0 and 12 > 2; 2 and 17 both
     * fail.
     */
    public static boolean isCheckpointLevel(int value) {
        return (value - 2) % 10 == 0 && value > 2;
    }

    public void loadFromString(String data) {
        try {
            CloudData cd = new CloudData(data);
            if (!cd.isValid()) {
                cloudState = null;
                return;
            }

            cloudVersion = cd.getVersion();
            // Data in a newer format is not decoded and the earlier cloudState is kept.
            // cloudVersion alone now makes cloudIsTooNew() true, which blocks uploads, and no
            // dialog is shown.
            if (80 < cloudVersion)
                return;

            cloudState = SaveCodec.decodeState(cd.getPayload());
            GameEventBus.fire(GameEvent.LOAD_CLOUD);
            if (pendingLoad && hasNewerCloud()) {
                PopupOverlay.show(new SaveConfirmDialog(), ScreenManager.getCurrentStage());
                pendingLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cloudState = null;
        }
    }

    public void setSyncInProgress(boolean value) {
        syncInProgress = value;
    }

    public boolean canSync() {
        return ClickerGame.isRunning() && ClickerGame.getGameServices().isSignedIn();
    }

    public GameState getCloudState() {
        return cloudState;
    }

    public void setPendingLoad(boolean value) {
        pendingLoad = value;
    }

    /**
     * At a checkpoint level, while an upload is pending and the restore prompt setting is off,
     * this signs in and loads once. Clearing pendingUpload stops it from repeating.
     */
    public void onNewMaxLevel(int level) {
        if (isPendingUpload() && isCheckpointLevel(level)
                && ClickerGame.isRunning() && !Settings.isGPGSCloudRestorePrompt()) {
            requestLoad();
            setPendingUpload(false);
        }
    }


    public void checkCloud() {
        if (ClickerGame.isRunning() && ClickerGame.getGameServices().isSignedIn()) {
            ClickerGame.getGameServices().refresh();
        }
    }

    public void setPendingUpload(boolean value) {
        pendingUpload = value;
    }

    public boolean hasNewerCloud() {
        // Data in a too-new format counts as newer, so uploadState() will not write over it.
        return cloudIsTooNew() || (cloudState != null && cloudState.gt(GameState.state));
    }

    public boolean cloudIsTooNew() {
        return cloudVersion > 80;
    }

    public void uploadState() {
        if (!ClickerGame.isRunning())
            return;

        if (isSyncInProgress() || !ClickerGame.getGameServices().isSignedIn() || hasNewerCloud())
            return;

        GameState.setData();
        // cloudState becomes the local state, so later comparisons are made against what was just
        // uploaded.
        cloudState = GameState.state;
        try {
            CloudData cd = new CloudData(80, SaveCodec.encodeState(GameState.state));
            ClickerGame.getGameServices().saveCloud(cd.encode());
            InviteHistory history = new InviteHistory();
            history.load();
            ClickerGame.getGameServices().saveInviteHistory(history.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a cloud state from loadFromString(). Hints and tutorials are stopped before the state
     * is replaced and the logic refreshed.
     */
    public void applyCloudState() {
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.tutorialController.clearTutorials();
        GameState.setState(cloudState);
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.logic.refreshAll();
    }

    public CharSequence getStatusText() {
        if (cloudIsTooNew())
            return TextKey.CLOUD_MUST_UPDATE.toString();
        // getSystem() is read as a time in milliseconds for the date shown.
        return cloudState == null ? TextKey.CLOUD_NO_GAMES.toString() : dateFormat.format(new Date(cloudState.getSystem()));
    }

    /**
     * When signed out, it signs in and loads, offering a restore when the data arrives. When
     * signed in, a too-new cloud save shows an update hint, a newer one shows the confirm dialog,
     * and otherwise the local state is uploaded.
     */
    public void promptCloudAction() {
        if (ClickerGame.isRunning() && !isSyncInProgress()) {
            if (ClickerGame.getGameServices().isSignedIn()) {
                if (hasNewerCloud()) {
                    if (cloudIsTooNew())
                        ClickerGame.instance.tutorialController.onHint(HintType.VERSION_UPDATE_CLOUD);
                    else
                        PopupOverlay.show(new SaveConfirmDialog(), ScreenManager.getCurrentStage());
                } else
                    uploadState();
            } else
                requestLoad();
        }
    }

    /**
     * Needs the game services to be set; callers check isRunning() first.
     */
    public void requestLoad() {
        pendingLoad = true;
        ClickerGame.getGameServices().signInAndLoad();
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    public boolean isPendingUpload() {
        return pendingUpload;
    }
}
