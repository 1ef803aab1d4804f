/*
 * A concrete modal bubble with a yes button and a plain no label, built like RateDialog with a
 * backdrop and a rotated tail. The constructor builds the yes button from a nine-patch and a
 * centred label, and layoutContent anchors the pointer. setText sizes the frame and stacks the
 * close icon, text, yes button and no label. setYesAction and setNoAction relabel the choices and
 * attach listeners.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class YesNoDialog extends BubbleDialog {

	Image backdrop;
	Image rotatedTail;
	Group yesGroup;
	StyledLabel yesLabel;
	StyledLabel noLabel;
	Image closeIcon;
	
	public YesNoDialog(float width, float height) {
		super(width, height);
		
		// Same setup as RateDialog: glow and original tail are replaced by rotatedTail.
		removeActor(glow);
		removeActor(tail);
		frame.setSize(300, 400);
		
		backdrop = new Image(Assets.BACKDROP);
		backdrop.setSize(getWidth(), getHeight());
		addActor(backdrop);
		backdrop.setZIndex(0);
		
		rotatedTail = new Image(Assets.TAIL);
		rotatedTail.setOrigin(0, 0);
		rotatedTail.setScale(-1, 1);
		rotatedTail.setRotation(90);
		addActor(rotatedTail);
		
		yesGroup = new Group();
		
		// Only the left and right 20 units are borders, so they keep their width when the button
		// is stretched to 200x57.
		Image image = new Image(new NinePatch(Assets.getRegion("btn_sell_all_masks"), 20, 20, 0, 0));
		image.setSize(200, 57);
		yesGroup.addActor(image);
		yesGroup.setSize(image.getWidth(), image.getHeight());
		
		yesLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
		yesLabel.setText(TextKey.YES.toString());
		yesLabel.setPosition(
				yesGroup.getWidth() / 2 - yesLabel.getWidth() / 2,
				yesGroup.getHeight() / 2 - yesLabel.getHeight() / 2);
		
		yesGroup.addActor(image);
		yesGroup.addActor(yesLabel);
		addActor(yesGroup);
		
		noLabel = new StyledLabel(TextStyle.TUTOR);
		noLabel.setText(TextKey.NO.toString());
		addActor(noLabel);
		
		closeIcon = new Image(Assets.CLOSE_ICON);
		addActor(closeIcon);
		
		layoutContent();
	}
	
	@Override
	public void layoutContent() {
		// The anchor sits 150 in from the left and 300 below the top. The first call, made from
		// the superclass constructor, only moves the pointer.
		setAnchor(150, getHeight() - 300);
	}
	
	@Override
	public void setAnchor(float x, float y) {
		pointer.setPosition(x, y);
		// rotatedTail is still null when the superclass constructor runs this.
		if (rotatedTail != null) {
			rotatedTail.setPosition(x + 40, y + 35);
		}
	}
	
	@Override
	public void setText(String text) {
		textLabel.setText(text);
		
		// Frame height is the text plus 25, plus the yes button, plus twice the no label's height
		// (one for the label, one for the gap above it), plus 1.2 close-icon heights.
		frame.setSize(
				frame.getWidth(),
				textLabel.getHeight() + 25
				+ yesGroup.getHeight()
				+ noLabel.getHeight() * 2
				+ closeIcon.getHeight() * 1.2f);
		
		frame.setPosition(
				getWidth() / 2 - frame.getWidth() / 2,
				rotatedTail.getY() - rotatedTail.getWidth() - frame.getHeight() + 3);
		
		closeIcon.setPosition(
				frame.getX() + frame.getWidth() - closeIcon.getWidth() * 1.2f,
				frame.getY() + frame.getHeight() - closeIcon.getHeight() * 1.2f);
		
		textLabel.setPosition(
				frame.getX() + frame.getWidth()/2 - textLabel.getWidth() / 2,
				closeIcon.getY() - textLabel.getHeight());
		
		yesGroup.setPosition(
				frame.getX() + frame.getWidth() / 2 - yesGroup.getWidth() / 2,
				textLabel.getY() - yesGroup.getHeight());
		
		noLabel.setPosition(
				frame.getX() + frame.getWidth() / 2 - noLabel.getWidth() / 2,
				yesGroup.getY() - noLabel.getHeight() * 2);
	}
	
	public void setYesAction(String text, EventListener l) {
		yesLabel.setText(text);
		yesLabel.setPosition(
				yesGroup.getWidth() / 2 - yesLabel.getWidth() / 2,
				yesGroup.getHeight() / 2 - yesLabel.getHeight() / 2 + 2);
		
		noLabel.setPosition(
				frame.getX() + frame.getWidth() / 2 - noLabel.getWidth() / 2,
				yesGroup.getY() - noLabel.getHeight() * 2);
		// Each call adds a listener, and earlier ones stay attached.
		yesGroup.addListener(l);
	}
	
	public void setNoAction(String text, EventListener l) {
		noLabel.setText(text);
		
		yesLabel.setPosition(
				yesGroup.getWidth() / 2 - yesLabel.getWidth() / 2,
				yesGroup.getHeight() / 2 - yesLabel.getHeight() / 2 + 2);
		noLabel.setPosition(
				frame.getX() + frame.getWidth() / 2 - noLabel.getWidth() / 2,
				yesGroup.getY() - noLabel.getHeight() * 2);
		// The listener is added to the dialog itself rather than to noLabel, so scene2d delivers
		// to it events from any child of the dialog.
		addListener(l);
	}
}
