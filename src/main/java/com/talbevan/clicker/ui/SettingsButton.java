/*
 * A button showing the settings image. Touching it opens a ProfilePanel in a PopupOverlay on the
 * current stage.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;

public class SettingsButton extends Group {
    public SettingsButton() {
        Image image = Assets.image("btn_settings");
        setSize(image.getWidth(), image.getHeight());

        addActor(image);
        // The group has the image's own size, so this centring offset works out to zero.
        image.setPosition(getWidth() / 2 - image.getWidth() / 2, getHeight() / 2 - image.getHeight() / 2);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PopupOverlay.show(new ProfilePanel(), ScreenManager.getCurrentStage());
                event.stop();
                // Returning false means no touchUp or click follows this touch for this listener.
                return false;
            }
        });
    }
}
