/*
 * Routes two events to screens. The invite-friends event shows the invite screen when stats
 * reports no login and the post page otherwise; the post-page event shows invite friends.
 */
package com.talbevan.clicker;

import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventListener;

public class ScreenRouter implements GameEventListener {

    @Override
    public void onEvent(GameEvent event) {
        if (event == GameEvent.SET_INVITE_FRIENDS_PAGE) {
            if (!ClickerGame.platformServices.stats.isLogin()) {
                ScreenManager.showInviteFriends();
            }
            else {
                ScreenManager.showPostPage();
            }
        }
        if (event == GameEvent.SET_POST_PAGE) {
            ScreenManager.showInviteFriends();
        }
    }
}
