/*
 * Shows total DPS and click damage on a 95 by 75 background. It registers with the game logic and
 * re-reads both totals whenever a heroes or DPS change arrives. Each value label is re-centred
 * after every update because its width follows its text.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.text.FontPreset;

public class DpsPanel extends Group implements GameListener{

	/**
	 * Initialized before the constructor body runs, so statsModel is already available when the
	 * listener is added below.
	 */
	GameLogic statsModel = ClickerGame.getLogic();
	StyledLabel dpsValue;
	StyledLabel clickValue;
	
	public DpsPanel() {
		Image image = new TextBackground(95,75);
		addActor(image);
		// The panel takes its size from the background, and every label is centred against that
		// width.
		setSize(image.getWidth(), image.getHeight());
		
		StyledLabel dpsTitle = new StyledLabel(FontPreset.MEDIUM_30);
		dpsTitle.setText("DPS:");
		// Rows from top to bottom sit at y 62, 42, 26 and 6: title, value, title, value.
		dpsTitle.setPosition(getWidth() / 2 - dpsTitle.getWidth() / 2, 62);
		addActor(dpsTitle);
		
		dpsValue = new StyledLabel(FontPreset.MEDIUM_45);
		dpsValue.setText("12,345KK");
		dpsValue.setPosition(getWidth() / 2 - dpsValue.getWidth() / 2, 42);
		addActor(dpsValue);
		
		StyledLabel clickTitle = new StyledLabel(FontPreset.MEDIUM_30);
		clickTitle.setText("CLICK:");
		clickTitle.setPosition(getWidth() / 2 - clickTitle.getWidth() / 2, 26);
		addActor(clickTitle);
		
		clickValue = new StyledLabel(FontPreset.MEDIUM_45);
		clickValue.setText("12,345KK");
		clickValue.setPosition(getWidth() / 2 - clickValue.getWidth() / 2, 6);
		addActor(clickValue);
		
		// Registers for changes, then runs one HEROES refresh so the real totals replace the
		// initial text at once.
		statsModel.addListener(this);
		onEvent(GameChange.HEROES);
	}
	
	@Override
	public void onEvent(GameChange event) {
		// Other change types are ignored. Both totals are refreshed together, whichever of the two
		// events arrived.
		if(event == GameChange.HEROES || event == GameChange.DPS) {
			dpsValue.setText(statsModel.getDpsTotal().getText());
			clickValue.setText(statsModel.getClickTotal().getText());
			// The y values must match those in the constructor to keep the rows aligned.
			dpsValue.setPosition(getWidth() / 2 - dpsValue.getWidth() / 2, 42);
			clickValue.setPosition(getWidth() / 2 - clickValue.getWidth() / 2, 6);
		}
	}
}
