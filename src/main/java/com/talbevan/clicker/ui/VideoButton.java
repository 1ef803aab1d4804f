/*
 * Shows a counter plate with the bonus handler's current bonus over the word "Video". It is
 * visible only while a bonus is available, and on release it calls bonusHandler.share. Both
 * touch-down and touch-up are gated by Throttle.isShortPassed.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Throttle;

public class VideoButton extends ResourceCounter {
    public VideoButton() {
        super("plate_Video", 1, 9);
        setSize(100, 50);
        addCoinIcon();
        registerTouch();
    }

    private void registerTouch() {
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The touch is stopped only when the throttle check passes; otherwise it continues
                // to ancestor listeners.
                if (Throttle.isShortPassed()) event.stop();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // share runs only when the throttle check passes at release, so releases that
                // arrive too quickly do nothing here.
                if (Throttle.isShortPassed()) {
                    ClickerGame.bonusHandler.share();
                    event.stop();
                }
            }
        });
    }

    @Override
    public void update() {
        setUpperText(ClickerGame.bonusHandler.getBonus().toText());
        setLowerText("Video");
    }

    @Override
    public void updateVisibility() {
        // Re-reads availability on every call, so the button can appear and disappear as the
        // handler's state changes.
        setVisible(ClickerGame.bonusHandler.isAvailable());
    }
}
