package com.talbevan.clicker.logic;

/**
 * Prices of a hero's next 1, 10 and 100 levels.
 */
public class TierSet {

	AchievementCondition cost = new AchievementCondition();
	AchievementCondition cost10 = new AchievementCondition();
	AchievementCondition cost100 = new AchievementCondition();

	public AchievementCondition getCost() {
		return cost;
	}
}
