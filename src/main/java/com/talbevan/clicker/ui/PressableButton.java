/*
 * Builds an upgrade-style button from a background image, a black label and a coin icon, with a
 * darkening overlay on top. A ClickListener and setEnabled both switch the overlay's visibility,
 * and setLabelText shrinks long text to fit.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

/**
 * Button with a 40% black overlay that shows while held and afterwards depends on the enabled
 * flag.
 */
public class PressableButton extends Group {
    Image background;
    StyledLabel label;
    Image highlight;
    boolean enabled;

    public PressableButton() {
        background = Assets.getImage("btn_upgrade_back");
        addActor(background);
        setSize(background.getWidth(), background.getHeight());
        // The overlay reuses the background's drawable so its shape matches exactly. It is added
        // last so that it covers the label and the icon.
        highlight = new Image(background.getDrawable());
        highlight.setColor(.0f, .0f, .0f, 0.4f);
        highlight.setVisible(false);

        label = new StyledLabel(FontPreset.BOLD_36, Color.BLACK);
        // Before any text is set, the label is placed using the font's cap height. setLabelText
        // later recentres it on y = 32 using its real height.
        label.setPosition(14, 32 - label.getStyle().font.getCapHeight() / 2);
        addActor(label);

        Image groupImage = Assets.getImage("coins_school");
        groupImage.setPosition(200, 20);
        addActor(groupImage);


        addActor(highlight);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                highlight.setVisible(true);
                // Returning true keeps the listener receiving this touch, so touchUp is called on
                // release.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release the overlay stays only when not enabled, the same rule setEnabled
                // applies.
                highlight.setVisible(!enabled);
            }
        });
    }

    public void setLabelText(String title) {
        // Text wider than 228 units is scaled down to exactly that width.
        label.setTextFitted(title, 228);
        label.setPosition(14, 32 - label.getHeight() / 2);
    }

    /**
     * enabled starts false, but the overlay starts hidden. The overlay only follows the flag after
     * setEnabled is called or after a release.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        highlight.setVisible(!enabled);
    }
}
