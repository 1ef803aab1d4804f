/*
 * Shows a wrapped white message in a framed panel sized to the text. The panel is pinned near the
 * parent's top-left, 70 units from the left edge and 25 below the top.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class TextBubble extends Group {
    float maxWidth = 400;
    float padding = 30;
    Group content = new Group();
    Image background;
    StyledLabel label;

    public TextBubble() {
        background = new Image(Assets.bubbleFrame);
        content.addActor(background);
        label = new StyledLabel(TextStyle.CHANGE_DPS);
        label.setColor(Color.WHITE);
        label.setWrap(true);
        // Text wraps at 400 − 2 × 30 = 340 units.
        label.setWidth(maxWidth - padding * 2);
        content.addActor(label);
        addActor(content);
    }

    private void layoutContent() {
        // Depends on both the bubble's height and the content's height, so it runs after either
        // one changes.
        content.setPosition(70, getHeight() - 25 - content.getHeight());
    }

    public void setMessage(CharSequence text) {
        label.setText(text);
        // The frame is the label's size plus 30 units of padding on each side.
        content.setSize(label.getWidth() + padding * 2, label.getHeight() + padding * 2);
        background.setSize(content.getWidth(), content.getHeight());
        label.setPosition(padding, padding);
        layoutContent();
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent != null) {
            // Fills the parent so that layoutContent measures from the parent's top; this also
            // places a message that was set before the bubble was attached.
            setSize(parent.getWidth(), parent.getHeight());
            layoutContent();
        }
    }
}
