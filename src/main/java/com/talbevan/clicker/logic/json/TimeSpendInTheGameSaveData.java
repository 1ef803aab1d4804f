/*
 * Extends AchievementSaveData with one long, spendTime; GameState keeps it as timeSpendInTheGame.
 */
package com.talbevan.clicker.logic.json;

public class TimeSpendInTheGameSaveData extends AchievementSaveData {
	public long getSpendTime() {
		return spendTime;
	}
	public void setSpendTime(long spendTime) {
		this.spendTime = spendTime;
	}
	private long spendTime;
}
