/*
 * Stretches a background image across the whole stage-sized panel, beneath the inner content
 * group.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class BackgroundPanel extends PanelBase {
    public BackgroundPanel(Stage stage) {
        super(stage);

        Image backImage = new Image(Assets.screenBackground);
        backImage.setSize(getWidth(), getHeight());
        addActor(backImage);
        // The image was appended after innerGroup, so without this it would draw over the content.
        backImage.setZIndex(0);

        innerGroup.setZIndex(1);
    }
}
