/*
 * A 215 by 45 two-column table: the click damage and DPS titles on the top row and their values
 * below. Each onEvent call, whatever its type, re-reads both totals from the game logic and
 * relayouts the table.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.text.FontPreset;

public class StatsTable extends Group implements GameListener{
	
	Table table;
	StyledLabel dpsValue;
	StyledLabel clickValue;
	
	public StatsTable() {
		// Each column is half the width, 107.5, and the row heights of 20 and 25 add up to the
		// 45-pixel height.
		setSize(215, 45);
		
		table = new Table();
		table.setSize(getWidth(), getHeight());
		
		StyledLabel dpsTitle = new StyledLabel(FontPreset.CF_24);
		StyledLabel clickTitle = new StyledLabel(FontPreset.CF_24);
		
		dpsValue = new StyledLabel(FontPreset.CF_46);
		clickValue = new StyledLabel(FontPreset.CF_46);
		
		dpsTitle.setText("DPS");
		clickTitle.setText("ClickDamage");
		dpsTitle.setAlignment(Align.center);
		clickTitle.setAlignment(Align.center);
		dpsValue.setAlignment(Align.center);
		clickValue.setAlignment(Align.center);
		
		// Click damage is in the left column and DPS on the right, in both rows.
		table.add(clickTitle).width(getWidth() / 2).height(20);
		table.add(dpsTitle).width(getWidth() / 2).height(20);
		table.row();
		table.add(clickValue).width(getWidth() / 2).height(25);
		table.add(dpsValue).width(getWidth() / 2).height(25);
		table.row();
		
		addActor(table);
		
		// The constructor adds no listener; this single call fills the initial values.
		onEvent(GameChange.HEROES);
	}
	
	@Override
	public void onEvent(GameChange event) {
		// Refreshes on any event type, not only heroes or DPS changes.
		dpsValue.setText(ClickerGame.instance.logic.getDpsTotal().getText());
		clickValue.setText(ClickerGame.instance.logic.getClickTotal().getText());
		// Invalidation makes the table redo its layout for the new text widths on the next layout
		// pass.
		table.invalidate();
	}
}
