/*
 * Plate button whose visibility, enabled state and touch action are rebuilt whenever it receives
 * the NEW_WORLD_BUTTON game change. Visibility follows isNewWorldButton; when isNewWorldUnlocked
 * is true a touch-down shows the reward popup, otherwise it shows a hint at the touch point. onTap
 * is empty, so all behaviour comes from the click listener added in onEvent.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.Popups;

public class NewWorldButton extends TextOverlayButton implements GameListener{
    public NewWorldButton(){
        super(Assets.atlas.findRegion("plate_New_world"), FontPreset.BOLD_45, false);

        // label.setTextFitted bypasses centerLabel, so the label is wrapped, aligned and centred
        // by hand below.
        label.setTextFitted(TextKey.NEW_WORLD_MAIN_BUTTON.toString(), 75);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setPosition(getWidth() / 2 - label.getWidth() / 2,
                          getHeight() / 2 - label.getHeight() / 2);
        // The label ignores hit tests, so presses land on the button group and its listeners.
        label.setTouchable(Touchable.disabled);
        // With force-disabled set, setEnabled leaves the button touchable in both states.
        setForceDisabled(true);
        // Running the handler once sets the initial visibility, enabled state and listeners
        // without waiting for a notification.
        onEvent(GameChange.NEW_WORLD_BUTTON);
    }

    @Override
    protected void onTap() {

    }

    @Override
    public void onEvent(GameChange event) {
        if(event == GameChange.NEW_WORLD_BUTTON){
            // clearListeners drops every listener, so the base shade and tap listeners are
            // re-added before the new click listener; without the clear, each event would stack
            // another listener.
            clearListeners();
            addTouchListeners();
            if (ClickerGame.instance != null && ClickerGame.instance.logic != null) {
                setVisible(ClickerGame.instance.logic.isNewWorldButton());
                setEnabled(ClickerGame.instance.logic.isNewWorldUnlocked());
                addListener(ClickerGame.instance.logic.isNewWorldUnlocked() ? new ClickListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Popups.showRewardPopup();
                        // Returning false leaves this listener without the touch, so it gets no
                        // touchUp.
                        return false;
                    }
                } : new ClickListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // x and y are local to the button, so adding getX and getY turns them into
                        // parent coordinates.
                        Popups.showNewWorldHint(getX() + x, getY() + y);
                        return false;
                    }
                });
            }else{
                // Without game logic the button is shown shaded and gets no click listener.
                setVisible(true);
                setEnabled(false);
            }
        }
    }
}
