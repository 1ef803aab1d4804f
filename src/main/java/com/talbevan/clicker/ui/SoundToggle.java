/*
 * Shows a message plate with a checkbox that toggles the global SoundEffect.soundEnabled flag on
 * each tap. Exactly one of two box images is visible at a time, depending on the flag.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.text.TextKey;

public class SoundToggle extends MessagePlate {
	Image emptyBox = new Image(Assets.atlas.findRegion("checkbox_empty"));
	Image fillBox;
	
	public SoundToggle() {
		// The box is centered on x 245 and vertically in the plate, using the size set by the
		// MessagePlate constructor.
		emptyBox.setPosition(245f - emptyBox.getWidth()/2, getHeight()/2 - emptyBox.getHeight()/2);
		addActor(emptyBox);
		fillBox = new Image(Assets.atlas.findRegion("checkbox_fill"));
		// The filled box sits 3 units left of the empty one.
		fillBox.setPosition(emptyBox.getX() - 3f, emptyBox.getY());
		addActor(fillBox);
		setMessage(TextKey.SOUND.toString());
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				SoundEffect.soundEnabled = !SoundEffect.soundEnabled;
				updateCheckbox();
				event.stop();
				return false;
			}
		});
		// Syncs the boxes with the current flag, so the toggle shows the right state before any
		// tap.
		updateCheckbox();
	}
	
	public void updateCheckbox() {
		if (SoundEffect.soundEnabled) {
			fillBox.setVisible(true);
			emptyBox.setVisible(false);
		} else {
			fillBox.setVisible(false);
			emptyBox.setVisible(true);
		}
	}
}
