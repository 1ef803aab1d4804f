/*
 * A toggle for the game's auto-level mode. Two stacked images, only one of them visible at a time,
 * mirror the logic's flag. The whole group stays hidden until the world state value exceeds 1. A
 * tap flips the flag and plays a click, and the images are refreshed when AUTO_LEVEL_CHANGE
 * reaches onEvent.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;

public class AutoButton extends Group implements GameEventListener {
	Image autoOnImage;
	Image autoOffImage;
	
	public AutoButton() {
		Image dock = Assets.getImage("shelf");
		
		autoOnImage = Assets.getImage("btn_auto_on");
		autoOffImage = Assets.getImage("btn_auto_off");
		
		setSize(autoOnImage.getWidth(), autoOnImage.getHeight());
		dock.setPosition(
				getWidth() / 2 - dock.getWidth() / 2, -10);
		
		addActor(autoOnImage);
		addActor(autoOffImage);
		
		GameEventBus.addListener(GameEvent.AUTO_LEVEL_CHANGE, this);
		// Called directly once so that visibility matches the current state before any event is
		// fired.
		onEvent(GameEvent.AUTO_LEVEL_CHANGE);
		
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickerGame.instance.logic.setAutoLevel(!ClickerGame.instance.logic.isAutoLevel());
				SoundEffect.CLICK.play();
				// stop keeps the tap from reaching parent actors, and returning false means no
				// touchUp follows for this touch.
				event.stop();
				return false;
			}
		});
	}
	
	@Override
	public void onEvent(GameEvent event) {
		setVisible(ClickerGame.instance.logic.getWorldState().getValue() > 1);
		autoOnImage.setVisible(ClickerGame.instance.logic.isAutoLevel());
		autoOffImage.setVisible(!ClickerGame.instance.logic.isAutoLevel());
	}
}
