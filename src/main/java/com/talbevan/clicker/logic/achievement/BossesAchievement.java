/*
 * Kill achievement saved under its own id, whose pending text names the next target through the
 * bosses text key.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class BossesAchievement extends KillAchievement {

	public BossesAchievement(AchievementListener listener,
			String[][] levels) {
		super(listener, levels);
	}

	@Override
	public String getId() {
		return "bosses_achievement";
	}

	@Override
	public CharSequence getPendingText() {
		text.setLength(0);
		text.append(TextKey.BOSSES_ACHIEVEMENT.formatArgs(getNextTarget()));
		return text;
	}


}
