/*
 * Builds an 81x63 group with a tooth image drawn over a shelf image, placed at (20, 11).
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class ToothShelf extends Group {
	
	public ToothShelf() {
		setSize(81, 63);
		Image tooth = Assets.image("tooth");
		addActor(Assets.image("shelf"));
		addActor(tooth);
		tooth.setPosition(20, 11);
	}
}
