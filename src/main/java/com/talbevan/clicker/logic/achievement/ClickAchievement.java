/*
 * Click-count achievement that passes each batch of newly reached rewards to the listener and
 * formats its text with the click achievement key.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class ClickAchievement extends Achievement {

	public ClickAchievement(AchievementListener listener,
			String[][] levels) {
		super(listener, levels);
	}

	@Override
	public CharSequence formatText(CharSequence value) {
		text.setLength(0);
		text.append(TextKey.CLICK_ACHIEVEMENT.formatArgs(value));
		return text;
	}

	@Override
	protected void onReached() {
		listener.onAchieved(pending);
		super.onReached();
	}

	@Override
	public String getId() {
		return "clicks";
	}

}
