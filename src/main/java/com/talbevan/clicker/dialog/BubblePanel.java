/*
 * Shows wrapped text in a speech-bubble image that grows leftwards and upwards from a fixed anchor
 * point. The label wraps at a width set at construction. Each setText call resizes the inner group
 * and bubble image to the label's size plus padding on every side, then repositions the group
 * against the anchor.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

public class BubblePanel extends PanelBase {
    float bubbleWidth = 400;
    float bubblePadding = 30;
    float anchorX, anchorY;

    StyledLabel textLabel;

    public BubblePanel(Stage stage, float anchorX, float anchorY) {
        super(stage);

        this.anchorX = anchorX;
        this.anchorY = anchorY;

        setContentImage(new SnappedImage(Assets.bubbleBackground));

        textLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
        textLabel.setWrap(true);
        // Wrap width is bubbleWidth minus padding on both sides: 400 - 2 * 30 = 340.
        textLabel.setWidth(bubbleWidth - bubblePadding * 2);

        innerGroup.addActor(textLabel);
    }

    /**
     * Puts the bubble's right edge 10 units right of anchorX and its bottom 10 units below
     * anchorY, so it must run after the group has been resized.
     */
    private void updatePosition() {
        innerGroup.setPosition(
                anchorX - innerGroup.getWidth() + 10,
                anchorY - 10);
    }

    public void setText(CharSequence text) {
        textLabel.setText(text);

        innerGroup.setSize(textLabel.getWidth() + bubblePadding * 2,
                textLabel.getHeight() + bubblePadding * 2);
        contentImage.setSize(innerGroup.getWidth(), innerGroup.getHeight());

        textLabel.setPosition(bubblePadding, bubblePadding);

        updatePosition();
    }
}
