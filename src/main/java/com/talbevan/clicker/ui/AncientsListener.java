/*
 * Rebuilds a scene2d table of the equipped ancients each time ANCIENTS_RELOAD is fired on the
 * event bus. Once the world state value is above 1, the table shows a get button, one AncientRow
 * per equipped ancient and, when any are equipped, a reset button. Before that it shows only a
 * wrapped caption.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.GetButton;
import com.talbevan.clicker.ui.menu.ResetButton;

public class AncientsListener implements GameEventListener {
	Table table;
	ScrollPane scrollPane;
	
	/**
	 * Registering before firing lets the first fire reach this listener, so the table is filled
	 * during construction.
	 */
	public AncientsListener(Table table, ScrollPane scrollPane) {
		this.table = table;
		this.scrollPane = scrollPane;
		GameEventBus.addListener(GameEvent.ANCIENTS_RELOAD, this);
		GameEventBus.fire(GameEvent.ANCIENTS_RELOAD);
	}
	
	@Override
	public void onEvent(GameEvent event) {
		// The event type is not checked, so every delivered event rebuilds the table from scratch.
		// clearChildren keeps rows from piling up across reloads.
		if (ClickerGame.instance.logic.getWorldState().getValue() > 1) {
			table.clearChildren();
			table.add().height(10).row();
			table.add(new GetButton()).row();
			table.add().height(7).row();
			for (AncientType type : AncientManager.equipped) {
				table.add(new AncientRow(type)).center().row();
			}
			if (!AncientManager.isEquippedEmpty()) {
				table.add().height(10).row();
				table.add(new ResetButton()).row();
			}
		} else {
			table.clearChildren();
			StyledLabel label = new StyledLabel(TextStyle.DPS);
			label.setWrap(true);
			label.setWidth(400);
			label.setAlignment(Align.center);
			label.setText(TextKey.ANCIENTS_CAPTION_1ST.toString());
			table.add(label).width(400).expand();
		}
	}

}
