/*
 * Toggles the game-services achievements view on tap, and does nothing unless the game is running.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;

public class AchievementsButton extends TouchOverlayButton{
	public AchievementsButton() {
		super(Assets.getRegion("icon_acievements"));
	}

	@Override
	protected void onTap() {
		if (ClickerGame.isRunning()) {
			if (!ClickerGame.getGameServices().isAchievementsOpen()) {
				// A pending cloud-save load is flagged only when opening the view, not when
				// closing it.
				ClickerGame.instance.getCloudSave().setPendingLoad(true);
				ClickerGame.getGameServices().showAchievements();
			} else {
				ClickerGame.getGameServices().hideAchievements();
			}
		}
	}
}
