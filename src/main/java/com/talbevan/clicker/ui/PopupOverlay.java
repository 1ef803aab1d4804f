/*
 * Shows an actor centred over a full-stage layer and makes the popup modal. While it is open, the
 * stage root's listeners are taken off and kept, and a stage key listener consumes all key events.
 * Back or Escape, or a touch once the throttle allows it, runs close. close undoes the same steps
 * and removes the content and the layer.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.Throttle;

public class PopupOverlay extends Group {

    Actor content;
    Stage stage;
    Array<EventListener> savedListeners;
    InputListener keyListener;

    public PopupOverlay(final Actor content, final Stage stage) {
        this.stage = stage;
        this.content = content;

        setSize(stage.getWidth(), stage.getHeight());

        addActor(content);

        // The listeners are copied before the root is cleared, so close can restore them.
        savedListeners = new Array<EventListener>(stage.getRoot().getListeners());
        stage.getRoot().clearListeners();

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch closes the popup only when Throttle reports that enough time has passed;
                // otherwise the touch continues on.
                if (Throttle.isLongPassed()) {
                    close();
                    event.stop();
                }
                return false;
            }
        });

        // This key listener stops every key event while the overlay is open; close removes it.
        stage.addListener(keyListener = new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    close();
                }
                event.stop();
                return false;
            }
        });

        // Centred and cast to int, so the content lands on whole pixels.
        content.setPosition(
                (int) (getWidth() / 2 - content.getWidth() / 2),
                (int) (getHeight() / 2 - content.getHeight() / 2)
        );
    }

    private void close() {
        // Takes off the key listener, puts back the root listeners, then removes the content and
        // this layer.
        stage.removeListener(keyListener);
        stage.getRoot().getListeners().addAll(savedListeners);
        content.remove();
        remove();
    }

    public static void show(Actor content, Stage stage) {
        stage.addActor(new PopupOverlay(content, stage));
    }
}
