/*
 * Shows a treasure BoostTimer as a plate with a bag image and a countdown label. act polls the
 * timer with the current clock time every frame, and the timer calls back onTick with the
 * remaining time and onStateChanged with the door state. OPEN hides the countdown, loops a bounce
 * on the bag and lets a touch play a sound and show TreasurePopup. CLOSE resets the bag and shows
 * the countdown again. The update and updateVisibility overrides do nothing here.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.BoostTimer;
import com.talbevan.clicker.logic.DoorState;
import com.talbevan.clicker.logic.TimerListener;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.dialog.TreasurePopup;

public class GiftPlate extends ResourceCounter implements TimerListener {

	Image bagImage;
	BoostTimer gift;
	StyledLabel timerLabel;
	float labelHeight;
	
	public GiftPlate() {
		super("plate_Gift", 1, 9);
		setSize(100, 75);
		
		bagImage = Assets.image("school_bag");
		addActor(bagImage);
		setTouchable(Touchable.enabled);
	
		gift = ClickerGame.getLogic().treasureTimer;
		timerLabel = new StyledLabel(FontPreset.BLACK_36_SH);
        timerLabel.setColor(Color.WHITE);
		// Calling onTick directly gives the label text, and so a height, before labelHeight is
		// read.
		onTick(gift.getRemaining());
		addActor(timerLabel);
		labelHeight = timerLabel.getHeight();
		
		bagImage.setPosition(26f, 24f);
		
		act(Gdx.graphics.getDeltaTime());
		gift.setListener(this);
		act(0f);
		
		addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (open) {
					SoundEffect.NEW_LEVEL.play();
					TreasurePopup.show(gift.getState(), gift.getNextDuration());
				}
				// Returns true whether or not the gift is open, so the plate takes every
				// touch-down.
				return true;
			}
		});
		
	}
	
	@Override
	public void update() {}

	@Override
	public void updateVisibility() {}
	
	
	/**
	 * Formats milliseconds as minutes:seconds: 59000 gives "0:59" and 600000 gives "10:00". It
	 * returns the shared builder, so the next call overwrites it.
	 */
	private CharSequence formatTime(long dt) {
		textBuilder.setLength(0);
		int min = (int) (dt/60000);
		textBuilder.append(min);
		int sec = (int) (dt/1000 - min*60);
		textBuilder.append(sec < 10 ? ":0" : ":");
		textBuilder.append(sec);
		return textBuilder;
	}

	StringBuilder textBuilder = new StringBuilder();
	
	@Override
	public void onTick(long remaining) {
		timerLabel.setText(formatTime(remaining));
		// Centers the label horizontally on x = 54 with its top edge at y = 22.
		timerLabel.setPosition(
				54f - timerLabel.getWidth()/2, 
				22f - timerLabel.getHeight());
	}
	
	@Override
	public void act(float dt) {
		gift.onTick(ClickerGame.clock.now());
		super.act(dt);
	}

	/**
	 * Set only by onStateChanged: true after OPEN, false after CLOSE, and false before any state
	 * arrives.
	 */
	boolean open = false;
	
	@Override
	public void onStateChanged(DoorState newState) {
		switch (newState) {
		case CLOSE:
			bagImage.clearActions();
			// Cancels the bounce loop and snaps the bag back to its rest scale and position.
			bagImage.addAction(Actions.sequence(
				Actions.scaleTo(1f, 1f),
				Actions.moveTo(26f, 24f)
			));
			timerLabel.setVisible(true);
			open = false;
			break;
		case OPEN:
			bagImage.clearActions();
			// Each loop resets the bag to rest, stretches it, hops 10 px up and back, squashes,
			// restores and pauses, about 0.85 s per loop.
			bagImage.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1f, 1f),
				Actions.moveTo(26f, 24f),
				Actions.scaleTo(1f, 1.03f, 0.1f),
				Actions.moveBy(0, 10, 0.15f),
				Actions.moveBy(0, -10, 0.15f),
				Actions.scaleTo(1f, 0.97f, 0.15f),
				Actions.scaleTo(1f, 1f, 0.15f),
				Actions.delay(0.15f)
			)));
			timerLabel.setVisible(false);
			open = true;
			break;
		default:
			break;
		}
	}

	

}
