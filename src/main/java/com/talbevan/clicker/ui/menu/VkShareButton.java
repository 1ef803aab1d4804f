/*
 * Resource counter on the VK plate showing the group-join reward label above a group caption. A
 * throttled touch-up opens the group join dialog on the current stage. It is visible only when
 * platform services exist, the user is logged in and the group is not yet joined.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Throttle;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.ResourceCounter;
import com.talbevan.clicker.dialogs.base.GroupJoinDialog;

public class VkShareButton extends ResourceCounter {
    public VkShareButton() {
        super("plate_VK", 1, 9);
        // Resizes the counter to 100 by 50 after the super constructor.
        setSize(100, 50);

        addCoinIcon();
        addGestureListeners();
    }
    private void addGestureListeners(){
        addListener(new ActorGestureListener(){

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stops propagation only when the throttle check passes; otherwise parents still
                // get the touch-down.
                if(Throttle.isShortPassed()){
                    event.stop();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp makes its own throttle check, separate from touchDown's.
                if(Throttle.isShortPassed()){
                    new GroupJoinDialog(ScreenManager.getCurrentStage()).open();
                    event.stop();
                }
            }
        });
    }

    @Override
    public void update(){
        // The reward label is rebuilt on every update, so the upper text follows changes to the
        // reward.
        super.setUpperText(VkClickerBase.buildGroupJoinReward().getLabel());
        super.setLowerText(TextKey.getText("group"));
    }

    @Override
    public void updateVisibility(){
        // The null check comes first, so the short-circuit skips the service calls when services
        // are absent.
        setVisible(ClickerGame.platformServices != null &&
                   ClickerGame.platformServices.isLoggedIn() &&
                   !ClickerGame.platformServices.isGroupJoined());
    }
}
