/*
 * A modal bubble that asks the player to rate the game. The glow and tail are replaced by a
 * backdrop over the whole dialog and a flipped, rotated tail, and the frame holds text, a close
 * icon and a column of three buttons. Subclasses override createButtons to change the buttons.
 * setText fills the button column, and layoutBubble stacks the frame, close icon, text and buttons
 * under the tail.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.SellAllButton;

public abstract class RateDialog extends BubbleDialog {

	Actor okButton;
	SellAllButton laterButton;
	SellAllButton removeButton;
	
	Image backdrop;
	Image rotatedTail;
	Table buttonTable;
	Image closeIcon;
	
	public RateDialog(float width, float height) {
		super(width, height);
		
		// The inherited glow and tail are dropped; rotatedTail takes over the tail role.
		removeActor(glow);
		removeActor(tail);
		frame.setSize(300, 400);
		
		backdrop = new Image(Assets.BACKDROP);
		backdrop.setSize(getWidth(), getHeight());
		addActor(backdrop);
		// Z-index 0 puts the backdrop behind every other child.
		backdrop.setZIndex(0);
		
		rotatedTail = new Image(Assets.TAIL);
		// With origin 0,0, the flip and quarter turn pivot on the corner, so the tail's width
		// becomes its vertical extent, which layoutBubble relies on.
		rotatedTail.setOrigin(0, 0);
		rotatedTail.setScale(-1, 1);
		rotatedTail.setRotation(90);
		addActor(rotatedTail);
		
		buttonTable = new Table();
		addActor(buttonTable);
		
		closeIcon = new Image(Assets.CLOSE_ICON);
		addActor(closeIcon);
		
		// createButtons runs after buttonTable, closeIcon and rotatedTail exist, so overrides may
		// lay out immediately. layoutContent is then run again, this time with rotatedTail set.
		createButtons();
		layoutContent();
	}
	
	@Override
	public void setAnchor(float x, float y) {
		pointer.setPosition(x, y);
		// Null check matters because the superclass constructor may call this before rotatedTail exists.
		if (rotatedTail != null) {
			rotatedTail.setPosition(x - 15, y + 35);
		}
	}
	
	@Override
	public void setText(String text) {
		textLabel.setText(text);
		
		buttonTable.add(okButton).row();
		buttonTable.add().height(15).row();
		buttonTable.add(laterButton).row();
		buttonTable.add().height(15).row();
		buttonTable.add(removeButton).row();
		buttonTable.add().height(15).row();
		buttonTable.pack();
		
		layoutBubble();
	}
	
	protected void createButtons() {
		okButton = new LabeledButton(240, 57, TextKey.RATE_OK.toString()) {
			@Override
			protected void onClick() {
				ClickerGame.rateAsker.openStore();
			}
		};
		laterButton = new SellAllButton(240, TextKey.RATE_LATER.toString()) {
			@Override
			protected void onClick() {
			}
		};
		removeButton = new SellAllButton(240, TextKey.RATE_REMOVE.toString()) {
			@Override
			protected void onClick() {
				ClickerGame.rateAsker.setRateDisabled(true);
			}
		};
	}
	
	protected void layoutBubble() {
		// Frame height is the text plus 25, plus the buttons' preferred height, plus 1.2
		// close-icon heights. Its top sits at the tail's y minus the tail's width, plus 3. Each
		// piece below hangs from the one above, and the close icon keeps a gap of 0.2 of its own
		// size from the corner.
		frame.setSize(
				frame.getWidth(),
				textLabel.getHeight() + 25
				+ buttonTable.getPrefHeight()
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
		
		buttonTable.setPosition(
				frame.getX() + frame.getWidth() / 2 - buttonTable.getWidth() / 2,
				textLabel.getY() - buttonTable.getHeight());
	}
}
