/*
 * Base widget with an icon and two labels that subclasses fill through setUpperText and
 * setLowerText. Each setter re-places its label, because the label's width depends on the text.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

/**
 * Base for an icon with two text lines; subclasses supply the text in update and, in updateVisibility, whether
 * the item shows. Taps go to each subclass's own listener.
 */
public abstract class ResourceCounter extends Group {

    StyledLabel upperLabel;
    StyledLabel lowerLabel;

    Image iconImage;

    public ResourceCounter(String region, int iconOffsetX, int iconOffsetY) {
        iconImage = Assets.getImage(region);
        // Negative offsets shift the icon so that the given offset point lands on the group
        // origin.
        iconImage.setPosition(-iconOffsetX, -iconOffsetY);
        upperLabel = new StyledLabel(FontPreset.BLACK_36_SH, Color.WHITE);
        lowerLabel = new StyledLabel(FontPreset.BOLD_36, Color.WHITE);

        addActor(iconImage);
        addActor(upperLabel);
        addActor(lowerLabel);
    }

    protected void addCoinIcon() {
        Image coins = Assets.getImage("coins");
        coins.setPosition(81, 29);
        addActor(coins);
    }

    protected void setUpperText(CharSequence str) {
        upperLabel.setText(str);
        // The label is right-aligned to end at x = 80, just left of the coin icon at x = 81, and
        // centred on y = 35.
        upperLabel.setPosition(80 - upperLabel.getWidth(), 35 - upperLabel.getHeight() / 2);
    }

    public abstract void update();

    protected void setLowerText(CharSequence str) {
        lowerLabel.setText(str);
        // The label is centred on x = 67 and y = 15, below the upper line.
        lowerLabel.setPosition(67 - lowerLabel.getWidth() / 2, 15 - lowerLabel.getHeight() / 2);
    }

    public abstract void updateVisibility();
}
