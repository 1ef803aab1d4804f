/*
 * Receives reward totals from achievements as BigNumber values.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.logic.BigNumber;

public interface AchievementListener {
	
	public void onAchieved(BigNumber reward);
	
	public void onReset(BigNumber reward);

}
