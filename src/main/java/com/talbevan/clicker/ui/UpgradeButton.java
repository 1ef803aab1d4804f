/*
 * A button image with a fixed "+level" label centred on x = 53 and a value label whose right edge
 * stays at x = 221. Change the value only through setValue, since it repositions the label from
 * its new width.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.TextKey;

public class UpgradeButton extends Group {
    /**
     * The field is initialised before the constructor body runs, so setSize can read the image's
     * size.
     */
    Image buttonImage = Assets.getImage("btn_upgrade_2");
    StyledLabel valueLabel;

    public UpgradeButton(int level) {
           setSize(buttonImage.getWidth(), buttonImage.getHeight());
        addActor(buttonImage);
        StyledLabel levelLabel = new StyledLabel(TextStyle.COST);
        levelLabel.setColor(Color.WHITE);
        levelLabel.setText("+" + level + " " + TextKey.LVL);
        levelLabel.setPosition(
                53 - levelLabel.getWidth() / 2,
                getHeight() / 2 - levelLabel.getHeight() / 2
                );
        addActor(levelLabel);
        valueLabel = new StyledLabel(TextStyle.COST);
        addActor(valueLabel);
    }

    public void setValue(CharSequence newValue) {
        valueLabel.setText(newValue);
        // Subtracting the width right-aligns the value: a 60-unit text starts at x = 161.
        valueLabel.setPosition(
                221 - valueLabel.getWidth(),
                getHeight() / 2 - valueLabel.getHeight() / 2
        );
    }

}
