/*
 * Builds a button from the down_btn image with a white caption. The caption ignores touches, so
 * presses reach the group.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.talbevan.clicker.Assets;

public class LabeledButton extends Group {

	public LabeledButton(String text) {
        SnappedImage button = new SnappedImage(Assets.atlas.findRegion("down_btn"));
        StyledLabel label = new StyledLabel(TextStyle.POPUP);
		label.setColor(Color.WHITE);
		label.setText(text);
        label.setTouchable(Touchable.disabled);

		setSize(button.getWidth(), button.getHeight());
		// The group is sized first so the vertical centering works; the caption is centered
		// horizontally on x = 269.
		label.setPosition(269-label.getWidth()/2, getHeight()/2-label.getHeight()/2);
        addActor(button);
		addActor(label);
	}
}
