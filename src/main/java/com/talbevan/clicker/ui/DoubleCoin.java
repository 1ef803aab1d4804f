/*
 * Draws two coin images overlapping, offset by 7 pixels horizontally and 1 vertically. The group
 * is sized to cover both, and the second coin is drawn on top.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.talbevan.clicker.Assets;

public class DoubleCoin extends Group {

	public DoubleCoin() {
		SnappedImage image1 = new SnappedImage(Assets.atlas.findRegion("coin"));
		SnappedImage image2 = new SnappedImage(Assets.atlas.findRegion("coin"));
		setSize(image1.getWidth() + 7, image1.getHeight() + 1);
		image1.setPosition(7,0);
		image2.setPosition(0,1);
		addActor(image1);
		addActor(image2);
	}
}
