/*
 * A floating label showing the current click damage bonus, centred on an anchor point and pushed
 * down while the level is pending or is a boss level. It listens to game logic changes:
 * BONUS_LABEL updates the text and visibility, while KILL and LEVEL recompute the vertical offset.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;

public class BonusLabel extends StyledLabel implements GameListener {

	String prefix = "+";
	String suffix = "% Click Damage";
	float anchorX;
	float anchorY;
	float offsetY;
	
	StringBuilder builder = new StringBuilder();
	
	public BonusLabel() {
		super(TextStyle.COST);
		
		ClickerGame.instance.logic.addListener(this);
	}
	
	public void updatePosition() {
		setPosition(anchorX - getWidth() / 2, anchorY - getHeight() / 2 - offsetY);
	}
	
	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		// Runs the LEVEL branch so the offset is computed and the label is placed at the new
		// anchor.
		onEvent(GameChange.LEVEL);
	}

	@Override
	public void onEvent(GameChange event) {
		if (event == GameChange.BONUS_LABEL) {
			if (ClickerGame.instance.logic.getClickHandler().getBonusPercent() == 0) {
				setVisible(false);
			} else {
				setVisible(true);
				// A bonus of 25 reads "+25% Click Damage". The same builder is cleared and
				// refilled on each update rather than replaced.
				builder.setLength(0);
				builder
				.append(prefix)
				.append(ClickerGame.instance.logic.getClickHandler().getBonusPercent())
				.append(suffix);
				setText(builder);
				
				updatePosition();
			}
		}
		
		if (event == GameChange.KILL || event == GameChange.LEVEL) {
			offsetY = (ClickerGame.instance.logic.isCurrentLevelPending() || ClickerGame.instance.logic.isBossLevel())
					? 37
					: 0;
			updatePosition();
		}
	}
	
}
