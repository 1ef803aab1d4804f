package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.logic.AchievementCondition;

public interface AchievementListener {
	
	/**
	 * Receives the combined reward of newly reached levels.
	 */
	public void onAchieved(AchievementCondition gold);
	
	public void onReset(AchievementCondition gold);

}
