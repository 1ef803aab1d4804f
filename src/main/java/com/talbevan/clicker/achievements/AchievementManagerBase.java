package com.talbevan.clicker.achievements;

import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.achievement.AchievementManager;

/**
 * The game's link to a platform's achievements and cloud save (ClickerGame's game services).
 * Each table below is fed by the in-game achievement that counts the same statistic; once the
 * player is signed in, every platform achievement whose threshold the statistic reaches is
 * unlocked and the next one of its table revealed. The platform subclass stores and shows them.
 */
public abstract class AchievementManagerBase implements GameListener, GameEventListener {

    protected Achievement[] saveAchievements;
    protected Achievement[] beatLevelAchievements;
    protected Achievement[] reachDpsAchievements;
    protected Achievement[] killAchievements;
    protected Achievement[] bossAchievements;
    protected Achievement[] earnAchievements;
    protected Achievement[] clickAchievements;
    protected Achievement[] upgradeAchievements;
    protected Achievement[] worldAchievements;
    protected Achievement[] heroAchievements;
    protected Achievement[] click24hAchievements;
    protected Achievement[] spendAchievements;

    private GameLogic logic;

    /**
     * check loops over every table, so none may stay null. initDefaults turns each table left
     * unfilled into an empty one.
     */
    protected abstract boolean initAchievements();

    /**
     * A table that initAchievements did not fill stays empty.
     */
    protected void initDefaults() {
        // One shared empty array does for all tables, since nothing writes into it.
        Achievement[] none = new Achievement[0];
        if (saveAchievements == null) saveAchievements = none;
        if (beatLevelAchievements == null) beatLevelAchievements = none;
        if (reachDpsAchievements == null) reachDpsAchievements = none;
        if (killAchievements == null) killAchievements = none;
        if (bossAchievements == null) bossAchievements = none;
        if (earnAchievements == null) earnAchievements = none;
        if (clickAchievements == null) clickAchievements = none;
        if (upgradeAchievements == null) upgradeAchievements = none;
        if (worldAchievements == null) worldAchievements = none;
        if (heroAchievements == null) heroAchievements = none;
        if (click24hAchievements == null) click24hAchievements = none;
        if (spendAchievements == null) spendAchievements = none;
    }

    public abstract void restoreInvite();

    public abstract void saveProgress(String data);

    public abstract void loadProgress();

    public abstract void saveInvite(String data);

    public abstract void showAchievements();

    public abstract void revealAchievement(String achievement);

    public abstract void unlockAchievement(String achievement);

    public abstract boolean isSignedIn();

    /**
     * Starts the sign-in; once signed in, the cloud save is loaded.
     */
    public abstract void signIn();

    /**
     * Watches the game's statistics from now on.
     */
    public void setLogic(GameLogic logic) {
        this.logic = logic;
        logic.addListener(this);
        // Clicks and play time come through the event bus. The other statistics change through the
        // GameListener added above.
        GameEventBus.subscribe(this, GameEvent.CLICK_MONSTER, GameEvent.TIME_SPEND_IN_THE_GAME);
        // Checks at once, so statistics already reached before this call unlock now.
        checkAchievements();
    }

    /**
     * Called when the services connect: achievements reached while signed out are unlocked now.
     */
    protected void onServicesConnected() {
        checkAchievements();
    }

    public void saveCloud(String data) {
        saveProgress(data);
    }

    public void saveInviteHistory(String data) {
        saveInvite(data);
    }

    /**
     * Reloads the cloud save and the invite history from the cloud.
     */
    public void refresh() {
        loadProgress();
        restoreInvite();
    }

    /**
     * Signs in (CloudSaveManager.requestLoad), which then loads the cloud save.
     */
    public void signInAndLoad() {
        signIn();
    }

    /**
     * The loading screen reconnects a player who was signed in last time.
     */
    public void onAssetsLoaded() {
        signIn();
    }

    public void onNewWorld() {
        checkAchievements();
    }

    /**
     * The list is the platform's own screen, shown over the game, so the game never sees it open.
     */
    public boolean isAchievementsOpen() {
        return false;
    }

    public void hideAchievements() {
        // The platform's screen is closed by the player, not by the game.
    }

    @Override
    public void onEvent(GameChange event) {
        checkAchievements();
    }

    @Override
    public void onEvent(GameEvent event) {
        checkAchievements();
    }

    private void checkAchievements() {
        // Nothing is marked unlocked before setLogic or while signed out. The first check after
        // sign-in therefore unlocks everything reached in the meantime.
        if (logic == null || !isSignedIn())
            return;
        AchievementManager m = logic.getAchievementManager();
        check(saveAchievements, m.hoardAchievement);
        check(beatLevelAchievements, m.levelReachAchievement);
        check(reachDpsAchievements, m.dpsAchievement);
        check(killAchievements, m.killAchievement);
        check(bossAchievements, m.bossesAchievement);
        check(earnAchievements, m.receiveAchievement);
        check(clickAchievements, m.clickAchievement);
        check(upgradeAchievements, m.upgradeAchievement);
        check(worldAchievements, m.worldAchievement);
        check(heroAchievements, m.levelUpAchievement);
        check(click24hAchievements, m.clickCount24Achievement);
        check(spendAchievements, m.timeSpendAchievement);
    }

    private void check(Achievement[] table, com.talbevan.clicker.logic.achievement.Achievement statistic) {
        for (int i = 0; i < table.length; i++) {
            // Entries are checked independently, so one pass can unlock several. With thresholds
            // 100, 1000 and 10000 and a progress of 1500, the first two unlock, and 1000 and 10000
            // are revealed.
            if (!table[i].unlocked && statistic.getProgress().isAtLeast(table[i].threshold)) {
                table[i].unlocked = true;
                // Every click and game change reaches this, and already unlocked entries are
                // skipped, so the platform hears each unlock once.
                unlockAchievement(table[i].id);
                if (i + 1 < table.length)
                    revealAchievement(table[i + 1].id);
            }
        }
    }
}
