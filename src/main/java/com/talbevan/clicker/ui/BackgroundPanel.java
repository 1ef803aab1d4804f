/*
 * Shows the backdrop image for the current level and rebuilds it whenever the sprite or the panel
 * size changes, and on APP_RESUME. reloadImage looks up the level's sprite, setRegion stores its
 * texture, and resize recreates the Image and fits it to the panel. resize also computes offsetY,
 * which other code reads through getOffsetY.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.talbevan.clicker.LocationSprite;
import com.talbevan.clicker.LocationTextures;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameLogic;

public class BackgroundPanel extends Group implements GameEventListener {

	Image image;
	TextureRegion region;
	int offsetY;
	
	float imageScale = 3f / 5.6f;
	int topMargin = 130;
	
	float panelWidth;
	float panelHeight;
	
	GameLogic game;
	
	public BackgroundPanel(float w, float h, GameLogic game) {
		panelWidth = w;
		panelHeight = h;
		
		this.game = game;
		
		reloadImage();
		
		GameEventBus.subscribe(this, GameEvent.APP_RESUME);
	}
	
	public void reloadImage() {
		LocationSprite sprite = LocationTextures.getSprite(game.getCurrentLevel());
		setRegion(sprite);
	}
	
	public void resize(float w, float h) {
		panelWidth = w;
		panelHeight = h;
		if (image != null)
			removeActor(image);
		image = new Image(region);
		// Both rates are height over width. When the image is relatively taller than the panel, it
		// keeps its natural size; otherwise it is stretched to the panel height. Example: a
		// 1000x2000 region in a 720x1280 panel gives 2 > 1.78, so offsetY = (int)(1280 -
		// 2000*3/5.6 - 130) = 78.
		float baseRate = image.getHeight() / image.getWidth();
		float currRate = h / w;
		if (baseRate > currRate) {
			offsetY = (int) (h - image.getHeight() * imageScale - topMargin);
		} else {
			offsetY = (int) (h - image.getHeight() * imageScale * currRate / baseRate - topMargin);
			image.setScaling(Scaling.fillY);
			image.setHeight(h);
		}
		
		setSize(image.getWidth(), image.getHeight());
		// Centres the group horizontally and aligns it to the top edge of the panel.
		setPosition(w / 2 - getWidth() / 2, h - getHeight());
		addActor(image);
	}

	@Override
	public void onEvent(GameEvent event) {
		reloadImage();
	}

	public void setRegion(LocationSprite sprite) {
		region = sprite.getTexture();
		resize(panelWidth, panelHeight);
	}
	
	public int getOffsetY() {
		return offsetY;
	}
	
}
