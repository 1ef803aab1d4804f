/*
 * A bottom-aligned column of menu items in which only visible items take a row, each followed by a
 * 10-unit gap. SONIC_ENABLE and VK_GROUP_JOIN re-evaluate visibility and rebuild the column, while
 * CURRENT_LEVEL only refreshes each item's content.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.ui.menu.VkShareButton;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends Table implements GameEventListener {
	List<ResourceCounter> items = new ArrayList<ResourceCounter>();
	
	public MainMenu() {
		setWidth(100);
		align(Align.bottom);
		
		
		items.add(new GiftPlate());
		items.add(new VideoButton());
		items.add(new VkShareButton());
		// Visibility must be settled before rebuild, because rebuild skips hidden items.
		refreshItems();
		updateItems();
		rebuild();
		
		GameEventBus.subscribe(this, GameEvent.CURRENT_LEVEL,
				GameEvent.VK_GROUP_JOIN, GameEvent.SONIC_ENABLE);
	}
	
	private void rebuild() {
		// clearChildren drops the old cells, so rebuilding never duplicates items.
		clearChildren();
		for (ResourceCounter item : items) {
			if (item.isVisible()) {
				add(item).row();
				add().height(10).row();
			}
		}
	}
	
	private void refreshItems() {
		for (ResourceCounter item : items) {
			item.updateVisibility();
		}
	}
	
	private void updateItems() {
		for (ResourceCounter item : items) {
			item.update();
		}
	}
	
	@Override
	public void onEvent(GameEvent event) {
		switch (event) {
		case SONIC_ENABLE:
		case VK_GROUP_JOIN:
			refreshItems();
			rebuild();
			break;
		case CURRENT_LEVEL:
			updateItems();
			break;
		}
	}
	
}
