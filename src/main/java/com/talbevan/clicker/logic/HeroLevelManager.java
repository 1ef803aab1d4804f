/*
 * Keeps the levels of two heroes, indexed 0 and 1, and mirrors every level change into Friends. A
 * hero click goes to upgradeHero when logged in and to an authorization dialog when neither hero
 * has a level. Otherwise it flushes the activity's queue with no callback. upgradeHero spends a
 * friend upgrade to raise a level, or falls back to the invite flow, and reports the outcome
 * through GameEventBus. resetHeroes drops friend data, local data and cached images.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ErrorCode;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.dialogs.base.AuthorizationDialog;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.ui2.BaseMenuScreen;

public class HeroLevelManager {
    /**
     * One slot per hero; an id outside 0 and 1 throws ArrayIndexOutOfBoundsException in every
     * method that indexes it.
     */
    private int[] levels = {0,0};
    int selectedHero = 0;
    protected VkClickerBase activity;
    public Friends friends;
    GameLogic game;

    public HeroLevelManager(VkClickerBase activity, GameLogic game) {
        this.activity = activity;
        friends = new Friends(activity, game);
        this.game = game;
    }



    /**
     * @return the level of the hero
     */
    public int getLevel(int id) {
        return levels[id];
    }

    public void resetHeroes() {
        // Runs only when some hero has a level. Those heroes go back to level 1, not 0, so their
        // multiplier returns to 1.05 rather than 1.
        if (levels[0] > 0 || levels[1] > 0) {
            for (int i = 0; i < 2; ++i) {
                if (levels[i] > 0) setLevel(i, 1);
            }
            friends.clear();
            activity.deleteLocalData();
            ClickerGame.imageLoader.clearCache();
            ClickerGame.imageLoader.reload();
            ClickerGame.imageLoader.reloadRequired = true;

            if (ScreenManager.isShowing(BaseMenuScreen.class))
                ScreenManager.getCurrentScreen().dispose();

            if (ClickerGame.instance.inviteScreen != null) {
                ClickerGame.instance.inviteScreen.dispose();
                ClickerGame.instance.inviteScreen = null;
            }
        }
    }


    /**
     * Set the level of the hero for the specified id.
     * @param id the Id between 0-1
     * @param level the level of the hero
     */
    public void setLevel(int id, int level) {
        levels[id] = level;
        // Every level change, resets included, passes through here, so Friends sees each one.
        friends.setHeroLevel(id, level);
    }


    /**
     * @param id - the id of the hero
     * @return 1.05 plus 0.01 for each level above the first, or 1 if the hero has no level
     */
    public double getMultiplier(int id) {
        if (levels[id] > 0) return 1.05 + 0.01 * (levels[id] - 1);
        else return 1;
    }

    public void levelUpSelected() {
        setLevel(selectedHero, getLevel(selectedHero) + 1);
        GameEventBus.fire(GameEvent.VK_HERO_CHANGE_LEVEL);
    }


    public void onHeroClicked(int i) {
        if (activity.isLoggedIn())
            upgradeHero(i);
        else if (levels[0] == 0 && levels[1] == 0){
            promptHeroPurchase(i);
        }
        else {
            activity.enqueueAndFlush(null);
        }
    }

    protected void promptHeroPurchase(final int heroIndex) {
        if (ScreenManager.getCurrentStage() == null) return;
        VoidCallback purchase = new VoidCallback() {
            @Override
            public void invoke() {
                activity.enqueueAndFlush(new VoidCallback() {
                    @Override
                    public void invoke() {
                        // Checked inside the queued callback: the hero gets level 1 only if the
                        // activity reports a login when the queue runs it.
                        if ( !activity.isLoggedIn()) return;
                        setLevel(heroIndex, 1);
                        GameEventBus.fire(GameEvent.VK_HERO_CHANGE_LEVEL);
                        // On a completed wall request the stats record the login; errors and
                        // captchas are ignored.
                        activity.setWallCallback(new RequestCallback() {
                            @Override
                            public void onComplete() {
                                activity.stats.setLogin(true);
                            }

                            @Override
                            public void onError(ErrorCode code, String message) {}

                            @Override
                            public void onCaptcha(String img, String sid) {}
                        });
                    }
                });
            }
        };
        AuthorizationDialog dialog = new AuthorizationDialog(ScreenManager.getCurrentStage(), purchase);
        dialog.show();
    }

    public void upgradeHero(int heroId) {
        selectedHero = heroId;
        // A first click grants level 1 before the upgrade checks run, so one click can take a new
        // hero to level 2 when a friend upgrade is waiting.
        if (levels[heroId] == 0) {
            setLevel(heroId, 1);
            GameEventBus.fire(GameEvent.VK_HERO_CHANGE_LEVEL);
        }

        GameEvent event;
        // Friend upgrades raise the level one at a time up to 500. With none left, the posting
        // state decides between the invite screen and the friends page.
        if (friends.haveUpgrades() && levels[heroId] < 500) {
            setLevel(heroId, getLevel(heroId) + 1);
            friends.decUpgrade();
            event = GameEvent.VK_HERO_CHANGE_LEVEL;
        } else if (friends.isPosting()) {
            ScreenManager.showInviteScreen();
            // When nothing is pending, no event is fired after the invite screen is shown.
            if (!activity.isPending()) return;
            event = GameEvent.VK_NEED_CAPTURE;
        } else {
            if (friends.list.size == 0) friends.getFriends();
            event = GameEvent.SET_INVITE_FRIENDS_PAGE;
        }
        GameEventBus.fire(event);
    }
}
