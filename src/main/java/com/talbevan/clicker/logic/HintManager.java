/*
 * Shows tutorial hints from game state, one at a time. Every hint sets suspended, which blocks
 * onEvent and the later checks in update until update clears it. update registers the manager as a
 * game listener and runs the checks in a fixed order. onEvent runs only the checks tied to each
 * GameChange. The boss-fail hint shows at most once through events and ignores the enabled flag
 * that gates the other checks.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.json.GameState;

public class HintManager implements GameListener {
    boolean suspended, enabled, bossFailed;
    GameLogic game;
    HintListener listener;

    public HintManager(boolean enabled, boolean bossFailed, GameLogic host, HintListener listener) {
        this.enabled = enabled;
        this.bossFailed = bossFailed;
        this.game = host;
        this.listener = listener;
    }

    /**
     * Hints at the start while the first hero has level 0 and is not yet affordable.
     */
    private void checkStart() {
        if (game.getHeroState(1).getLevel() == 0 &&
                !game.getHeroState(1).isAffordable()) {
            listener.onHint(HintType.START);
            setSuspended(true);
        }
    }

    /**
     * Only the first matching case shows, in this priority: first hero, second hero, hero 1's
     * first skill, then magic 1 when ready but not enabled. With no match it returns without
     * suspending.
     */
    private void checkHeroes() {
        if (game.getHeroState(1).getLevel() == 0 &&
                game.getHeroState(1).isAffordable()) {
            listener.onHint(HintType.FIRST_HERO);
        } else if (game.getHeroState(2).getLevel() == 0 &&
                game.getHeroState(2).isAffordable()) {
            listener.onHint(HintType.SECOND_HERO);
        } else if (game.getHeroState(1).getSkills()
                .get(0).getState() == UpgradeState.BUY_ENABLED) {
            listener.onHint(HintType.UPGRADE);
        } else if (!game.getMagics().get(1).isEnabled() && game.getMagics().get(1).isReady()) {
            listener.onHint(HintType.MAGIC);
        } else {
            return;
        }
        setSuspended(true);
    }

    private void checkSecondLevel() {
        if (game.maxLevel == 1 && game.isLevelCompleted()) {
            listener.onHint(HintType.SECOND_LEVEL);
            setSuspended(true);
        }
    }

    private void checkBoss() {
        // Fires when the current level is 5 and getBossKills returns 5.
        if ((game.getCurrentLevel() == 5 && game.getBossKills() == 5)) {
            listener.onHint(HintType.BOSS);
            setSuspended(true);
        }
    }

    private void checkBossFail() {
        if (!isBossFailed()) {
            listener.onHint(HintType.BOSS_FAIL);
            setSuspended(true);
            bossFailed = true;
        }
    }

    public void update() {
        if (enabled) {
            setSuspended(false);
            game.addListener(this);
            checkStart();
            // Once a hint shows, the later checks wait like onEvent does.
            if (!suspended) checkHeroes();
            if (!suspended) checkSecondLevel();
            if (!suspended) checkBoss();
        }
    }

    /**
     * Asks on odd levels from 3 up, e.g. 3, 5 and 7 but not 4. It asks only while the event
     * listener is enabled and GameState reports no ask alert yet.
     */
    public void checkAskAlarm(int givenLevel) {
        if (ClickerGame.instance.getEventListener().isEnabled()
                && !GameState.state.isAskAlert()
                && givenLevel >= 3 && givenLevel % 2 == 1) {
            listener.onHint(HintType.ASK_ALARM);
            setSuspended(true);
        }
    }


    @Override
    public void onEvent(GameChange event) {
        if ( !suspended) {
            if (enabled) {
                switch (event) {
                    case HEROES:
                    case ENABLE_HERO:
                        checkHeroes();
                        break;
                    case LEVEL:
                        checkSecondLevel();
                        checkBoss();
                        break;
                    case LEVEL_UP:
                        checkSecondLevel();
                        break;
                }
            }
            switch (event) {
                case BOSS_FAIL:
                    if (!bossFailed) checkBossFail();
                    break;
            }
        }
    }


    public void setSuspended(boolean s) {
        suspended = s;
    }



    /**
     * Unlike checkBossFail it neither reads nor sets bossFailed, so it shows on every call.
     */
    public void notifyBossFail() {
        listener.onHint(HintType.BOSS_FAIL);
        setSuspended(true);
    }


    public void disable() {
        enabled = false;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBossFailed() {
        return bossFailed;
    }

    public void reset() {
        disable();
    }

}
