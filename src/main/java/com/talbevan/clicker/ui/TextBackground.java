/*
 * A resizable text backdrop drawn as a nine-patch whose 12-unit borders stay fixed while the
 * centre stretches to the given size.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class TextBackground extends Image {

	public TextBackground(int w, int h) {
		super(new NinePatch(Assets.atlas.findRegion("text_back_school"), 12, 12, 12, 12));
		setSize(w, h);
	}

}
