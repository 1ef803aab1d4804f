/*
 * Draws a level number over a background image, with the label slightly rotated and centred on the
 * bubble. The constructor builds the layers, and setText must run after any text change so the
 * holder is resized and centred for the new label.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

public class LevelBubble extends Group {
    StyledLabel label;
    Image background = Assets.image("lvl_back");
    Group labelHolder;

    public LevelBubble() {
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        label = new StyledLabel(FontPreset.CF_24, Color.BLACK);
        labelHolder = new Group();
        labelHolder.addActor(label);
        // The 6-degree tilt pivots around the holder's origin, which only setText moves to the
        // centre.
        labelHolder.setRotation(6);
        addActor(labelHolder);
    }

    public void setText(String text) {
        label.setText(text);
        labelHolder.setSize(label.getWidth(), label.getHeight());
        // Centres the holder on the bubble with a small nudge of 2 px right and 1 px up. The
        // origin is then reset to the new centre, because the label's size changes with its text.
        labelHolder.setPosition(getWidth()/2 - labelHolder.getWidth()/2 + 2, getHeight()/2 - labelHolder.getHeight()/2 + 1);
        labelHolder.setOrigin(labelHolder.getWidth()/2, labelHolder.getHeight()/2);
    }

}
