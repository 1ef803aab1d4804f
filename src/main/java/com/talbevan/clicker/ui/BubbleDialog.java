/*
 * Base for tutorial speech bubbles: a pulsing glow, a bobbing pointer, a tail and a frame holding
 * wrapped, centred text. Placement is chained: setAnchor moves the pointer, the tail follows the
 * pointer, and the frame and text follow the tail, so any text change must rerun the frame layout.
 * Subclasses supply layoutContent, which the constructor calls last, before any subclass field is
 * initialised.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;

public abstract class BubbleDialog extends Group {
	float dialogWidth;
	float dialogHeight;
	
	Image glow;
	Image pointer;
	Image frame;
	Image tail;
	
	StyledLabel textLabel;
	
	public BubbleDialog(float width, float height) {
		dialogWidth = width;
		dialogHeight = height;
		setSize(width, height);
		
		glow = new Image(Assets.GLOW);
		glow.setOrigin(glow.getWidth() / 2, glow.getHeight() / 2);
		addActor(glow);
		// The glow's origin is its centre, so the endless pulse from 1.0 to 1.1 grows around the
		// middle, taking one second per cycle.
		glow.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 0.5f),
				Actions.scaleTo(1f, 1f, 0.5f))));
		
		pointer = new Image(Assets.POINTER);
		pointer.setPosition(15+25, 45+535);
		addActor(pointer);
		pointer.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, 10, 0.5f),
				Actions.moveBy(0, -10, 0.5f))));
		
		frame = new Image(Assets.FRAME);
		frame.setSize(250, 157);
		addActor(frame);
		
		tail = new Image(Assets.TAIL);
		addActor(tail);
		
		textLabel = new StyledLabel(TextStyle.TUTOR);
		textLabel.setWrap(true);
		textLabel.setAlignment(Align.center);
		textLabel.setWidth(frame.getWidth() - 10);
		
		addActor(textLabel);
		
		layoutContent();
	}
	
	private void layoutFrame() {
		// The frame grows to fit the wrapped text plus 30, overlaps the tail's right end by 3
		// units and is centred vertically on the tail's y. The text is then centred inside the
		// frame.
		frame.setSize(frame.getWidth(), textLabel.getHeight() + 30);
		frame.setPosition(
				tail.getX() + tail.getWidth() - 3,
				tail.getY() - frame.getHeight() / 2);
		textLabel.setPosition(
				frame.getX() + frame.getWidth()/2 - textLabel.getWidth() / 2,
				frame.getY() + frame.getHeight()/2 - textLabel.getHeight() / 2);
	}
	
	public abstract void layoutContent();
	
	public void setAnchor(float x, float y) {
		pointer.setPosition(x + 15, y);
		tail.setPosition(
				pointer.getX() + pointer.getWidth() - 40,
				pointer.getY() + 100);
		layoutFrame();
	}
	
	public void setText(String text) {
		textLabel.setText(text);
		layoutFrame();
	}
	
	public void setGlowPosition(float x, float y) {
		glow.setPosition(
				x - glow.getWidth() / 2,
				y - glow.getHeight() / 2);
	}
	
}
