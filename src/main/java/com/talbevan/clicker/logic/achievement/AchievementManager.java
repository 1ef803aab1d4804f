/*
 * Builds a fixed set of achievements, each with a table of target and reward pairs, keeps their
 * progress in step with the game's counters and turns reached levels into stat boosts. Click
 * events arrive over GameEventBus and other changes through onEvent(GameChange). Each handler
 * reads the current totals from GameLogic and pushes them to the matching achievement. refresh
 * re-seeds every achievement from the game and the saved state. saveState writes out only the two
 * clock-based achievements, because the rest are rebuilt from game counters. Reached levels come
 * back through onAchieved, which raises crit bonus, or onReset, which raises click damage.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.json.GameState;

public class AchievementManager implements AchievementListener, GameEventListener, GameListener {

    public Achievement clickAchievement;
    public Achievement levelReachAchievement;
    public Achievement hoardAchievement;
    public Achievement receiveAchievement;
    public Achievement killAchievement;
    public Achievement bossesAchievement;
    public Achievement dpsAchievement;
    public Achievement worldAchievement;
    public Achievement levelUpAchievement;
    public Achievement upgradeAchievement;
    /**
     * These two keep their concrete types because refresh and saveState call restore and
     * createSaveData on them.
     */
    public Click24Achievement clickCount24Achievement;
    public TimeSpendAchievement timeSpendAchievement;

    /**
     * Holds all twelve achievements, in an order that differs from both the fields and the
     * construction order; that order is what any code iterating the array sees.
     */
    public Achievement[] achievements;

    /**
     * Source of every counter read below, and the target of the stat changes made by the reward
     * callbacks.
     */
    GameLogic game;

    public AchievementManager(GameLogic game) {
        this.game = game;
        // Each row is one level: the first value is its target and the second is the reward passed
        // to the listener when the level is reached.
        clickAchievement = new ClickAchievement(this, new String[][]{
                new String[]{"1K", "1"},
                new String[]{"10K", "2"},
                new String[]{"50K", "3"},
                new String[]{"100K", "5"},
                new String[]{"250K", "5"},
        });

        levelReachAchievement = new LevelReachAchievement(this, new String[][]{
                new String[]{"10", "1"},
                new String[]{"25", "2"},
                new String[]{"50", "3"},
                new String[]{"100", "5"},
                new String[]{"120", "5"},
                new String[]{"140", "5"},
                new String[]{"160", "5"},
        });

        hoardAchievement = new HoardAchievement(this, new String[][]{
                new String[]{"500K", "1"},
                new String[]{"5000B", "2"},
                new String[]{"500Q", "3"},
                new String[]{"50000O", "5"},
        });

        receiveAchievement = new ReceiveAchievement(this, new String[][]{
                new String[]{"1000K", "1"},
                new String[]{"1000M", "2"},
                new String[]{"1000T", "3"},
                new String[]{"100Q", "5"},
                new String[]{"100S", "5"},
                new String[]{"100N", "5"},
                new String[]{"1000U", "5"},
                new String[]{"100!", "5"},

                new String[]{"100#", "5"},
                new String[]{"100%", "5"},
                new String[]{"100&", "5"},
        });

        killAchievement = new KillAchievement(this, new String[][]{
                new String[]{"100", "1"},
                new String[]{"1000", "2"},
                new String[]{"10K", "3"},
                new String[]{"100K", "5"},
                new String[]{"1000K", "5"},
                new String[]{"1500K", "5"},
        });

        bossesAchievement = new BossesAchievement(this, new String[][]{
                new String[]{"10", "1"},
                new String[]{"100", "2"},
                new String[]{"1000", "3"},
                new String[]{"10K", "5"},
                new String[]{"100K", "5"}
        });

        dpsAchievement = new DpsAchievement(this, new String[][]{
                new String[]{"10000K", "1"},
                new String[]{"100B", "2"},
                new String[]{"100B", "2"},
                new String[]{"10000T", "3"},
                new String[]{"1000Q", "5"},
                new String[]{"1000S", "5"},
                new String[]{"10000O", "5"},
                new String[]{"10000d", "5"},

                new String[]{"10000D", "5"},
                new String[]{"10000@", "5"},
                new String[]{"10000$", "5"},
        });

        // Rewards here are much larger because WorldAchievement reports through onReset, which
        // adds the reward to hit damage rather than crit bonus.
        worldAchievement = new WorldAchievement(this, new String[][]{
                new String[]{"2", "10"},
                new String[]{"4", "50"},
                new String[]{"6", "250"},
                new String[]{"10", "1000"},
                new String[]{"25", "2500"},
                new String[]{"50", "5000"},
                new String[]{"100", "10000"},
                new String[]{"250", "25000"},
        });
        levelUpAchievement = new LevelUpAchievement(this, new String[][]{
                new String[]{"100", "1"},
                new String[]{"500", "2"},
                new String[]{"2000", "3"},
                new String[]{"5000", "5"},
                new String[]{"25000", "5"},
                new String[]{"50K", "5"}
        });
        upgradeAchievement = new UpgradeAchievement(this, new String[][]{
                new String[]{"25", "1"},
                new String[]{"50", "2"},
                new String[]{"100", "3"},
                new String[]{"200", "5"},
        });

        // Unlike the plain counters, this one also takes the game and the shared clock.
        clickCount24Achievement = new Click24Achievement(game, ClickerGame.clock, this, new String[][]{
                new String[]{"5K", "1"},
                new String[]{"15K", "2"},
                new String[]{"20K", "3"},
                new String[]{"50K", "5"},
                new String[]{"100K", "5"},
        });
        // The time window starts as null; restore later either loads saved progress or opens a
        // fresh window through resetWindow.
        timeSpendAchievement = new TimeSpendAchievement(ClickerGame.clock, this,
                new String[][]{
                        new String[]{"120", "1"},
                        new String[]{"240", "2"},
                        new String[]{"360", "3"},
                        new String[]{"480", "4"},
                        new String[]{"600", "5"},
                        new String[]{"720", "5"},
                }, null);


        achievements = new Achievement[]{
                clickAchievement,
                levelReachAchievement,
                timeSpendAchievement,
                clickCount24Achievement,
                hoardAchievement,
                dpsAchievement,
                killAchievement,
                bossesAchievement,
                receiveAchievement,
                worldAchievement,
                levelUpAchievement,
                upgradeAchievement};

        // Only CLICK_MONSTER comes over the bus; GameChange values reach onEvent(GameChange) some
        // other way.
        GameEventBus.subscribe(this, GameEvent.CLICK_MONSTER);


    }

    /**
     * Seeds each counter achievement from the game's current totals through the reset variants
     * rather than set or add, then restores the timed ones from the global GameState.state, which
     * must already be loaded.
     */
    public void refresh() {
        clickAchievement.resetProgress(game.getClicksCount());
        hoardAchievement.resetProgressValue(game.getHoard());
        receiveAchievement.resetProgressValue(game.getGainedGold());
        killAchievement.resetProgress(game.getKillsCount());
        bossesAchievement.resetProgress(game.getBossKills());
        worldAchievement.resetProgress(game.getWorldState().getValue());
        // Subtracting one makes a max level of 11 count as 10, which meets the first "10" target;
        // LEVEL_OPEN below uses the same offset so that both paths agree.
        levelReachAchievement.resetProgress(game.getMaxLevelReached() - 1);
        dpsAchievement.resetProgressValue(game.getMaxDps());
        levelUpAchievement.resetProgress(game.getLevelUps());
        upgradeAchievement.resetProgress(game.getUpgradesCount());

        // Timed achievements keep state of their own, so they come from the save rather than from
        // game counters.
        clickCount24Achievement.restore(GameState.state.getClickCount24());
        timeSpendAchievement.restore(GameState.state.getTimeSpendInTheGame());
    }

    @Override
    public void onAchieved(BigNumber reward) {
        // The reward is a percentage: a reward of 5 adds 5 / 100 = 0.05 to crit bonus, narrowed to
        // float.
        game.setCritBonus(game.getCritBonus() + (float) (reward.getValue() / 100.0));
        // Stats are recalculated before the notification, so DPS listeners read the updated
        // values.
        game.recalculateStats();
        game.notifyListeners(GameChange.DPS);
    }

    @Override
    public void onReset(BigNumber reward) {
        // Adds the reward to the object from getClickDamageBonus as a flat amount, with no
        // division by 100 as in onAchieved.
        game.getClickDamageBonus().add(reward);
        game.recalculateStats();
        game.notifyListeners(GameChange.DPS);
    }

    /**
     * Only the two timed achievements are written out; every other achievement is rebuilt from
     * game counters in refresh.
     */
    public void saveState(GameState state) {
        state.setClickCount24(clickCount24Achievement.createSaveData());
        state.setTimeSpendInTheGame(timeSpendAchievement.createSaveData());
    }

    @Override
    public void onEvent(GameEvent event) {
        switch (event) {
            case CLICK_MONSTER:
                // Both receive the same lifetime click count.
                clickAchievement.setProgress(game.getClicksCount());
                clickCount24Achievement.setProgress(game.getClicksCount());
                break;
        }
    }

    @Override
    public void onEvent(GameChange event) {
        // GameChange values not listed here are ignored.
        switch (event) {
            case SCORE:
                hoardAchievement.addProgress(game.getHoard());
                receiveAchievement.addProgress(game.getGainedGold());
                break;
            case KILL:
                killAchievement.setProgress(game.getKillsCount());
                bossesAchievement.setProgress(game.getBossKills());
                break;
            // HEROES falls through to DPS, so either change refreshes the DPS, level-up and
            // upgrade achievements.
            case HEROES:
            case DPS:
                dpsAchievement.addProgress(game.getMaxDps());
                levelUpAchievement.setProgress(game.getLevelUps());
                upgradeAchievement.setProgress(game.getUpgradesCount());
                break;
            case LEVEL_OPEN:
                levelReachAchievement.setProgress(game.getMaxLevelReached() - 1);
                break;
        }

    }
}
