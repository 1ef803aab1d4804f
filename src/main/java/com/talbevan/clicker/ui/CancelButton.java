/*
 * Builds a fixed 480 by 72 button: a stretchable background image that fills the group, with the
 * localized cancel text centred on top.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.TextKey;

public class CancelButton extends Group {

	public CancelButton() {
		setSize(480, 72);
		
		// The 10-pixel borders on each side keep the corners unscaled while the middle stretches
		// to the full 480 by 72 size set above.
		NinePatch back = new NinePatch(Assets.atlas.findRegion("btn_cancel_back"), 10,10,10,10);
		Image backImage = new Image(back);
		backImage.setSize(getWidth(), getHeight());
		addActor(backImage);
		
		StyledLabel label = new StyledLabel(TextStyle.POPUP);
		label.setColor(Color.WHITE);
		label.setText(TextKey.CANCEL.toString());
		// The label ignores touches, so a tap on the text reaches the button group instead of
		// stopping at the label.
		label.setTouchable(Touchable.disabled);
		label.setPosition(getWidth() / 2 - label.getWidth() / 2, getHeight() / 2 - label.getHeight() / 2);
		addActor(label);
	}
}
