/*
 * Tracks a progress value against an ordered list of targets, each paired with a reward. Each time
 * progress is set, checkReached moves past every target now met, sums their rewards into pending
 * and runs the onReached hook once. It can also notify the game and show a popup. Subclasses
 * supply the display text and decide in onReached what to do with pending.
 */
package com.talbevan.clicker.logic.achievement;

import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.NotificationPopup;

public abstract class Achievement {

	BigNumber[][] levels;
	BigNumber progress = new BigNumber(0.0);
	BigNumber pending = new BigNumber(0.0);
	protected AchievementListener listener;
	int reachedCount = 0;
	StringBuilder text = new StringBuilder();

	// Each level is a pair of {target, reward}
	public Achievement(AchievementListener listener, String[][] levels) {
		this.listener = listener;
		// Every row needs a target and a reward string, and targets must rise, since checkReached
		// stops at the first one not yet met.
		this.levels = new BigNumber[levels.length][2];
		for (int i = 0; i < levels.length; ++i) {
			this.levels[i][0] = new BigNumber(levels[i][0]);
			this.levels[i][1] = new BigNumber(levels[i][1]);
		}
	}

	protected boolean hasNextLevel() {
		return reachedCount < levels.length;
	}

	protected CharSequence getLevelText(int level) {
		if (level >= levels.length) return "";
		text.setLength(0);
		// Returns the shared text builder, so the next text call overwrites this result.
		text.append("+").append(levels[level][1].format()).append("% DPS");
		return text;
	}

	protected void onReached() {

	}

	public abstract CharSequence formatText(CharSequence value);

	public void setProgress(long newProgress) {
		progress.setValue(newProgress);
		checkReached(true);
	}

	public void addProgress(BigNumber add) {
		// Replaces progress with the given value rather than adding to it.
		progress.set(add);
		checkReached(true);
	}

	// Sums the rewards of all newly reached levels into pending
	protected void checkReached(boolean notify) {
		pending.setValue(0.0);

		// With targets 100, 1000 and 10000 rewarding 1, 2 and 5, going from none reached to
		// progress 5000 makes pending 3 and leaves reachedCount at 2.
		while (hasNextLevel() && progress.isAtLeast(levels[reachedCount][0])) {
			pending.add(levels[reachedCount][1]);
			reachedCount++;
		}
		if (!pending.isZero()) {
			onReached();
			// Only the popup and listener notifications depend on notify; onReached has already
			// run, so silent resets still deliver rewards.
			if (notify && ClickerGame.instance != null
					&& ScreenManager.getCurrentStage() != null) {
				ClickerGame.instance.logic.notifyListeners(GameChange.BUY_NEW_HERO);
				ClickerGame.instance.logic.notifyListeners(GameChange.ACHIEVEMENT);
				NotificationPopup.showAchievement(ScreenManager.getCurrentStage(), this);
			}
		}
	}

	public BigNumber getProgress() {
		return progress;
	}

	public String getId() {
		return "clicks";
	}

	public void resetProgress(long newProgress) {
		// Recounts from zero, so every level the new progress meets is reached again.
		reachedCount = 0;
		progress.setValue(newProgress);
		checkReached(false);
	}

	public void resetProgressValue(BigNumber newProgress) {
		reachedCount = 0;
		progress.set(newProgress);
		checkReached(false);
	}

	public CharSequence getPendingText() {
		if (hasNextLevel()) {
			return formatText(getNextTarget());
		}
		return "";
	}

	public CharSequence getLastReachedText() {
		return formatText(getPrevTarget());
	}

	public CharSequence getNextTarget() {
		if (hasNextLevel()) {
			return levels[reachedCount][0].format();
		}
		return "";
	}

	public CharSequence getPrevTarget() {
		if (reachedCount > 0) {
			return levels[reachedCount - 1][0].format();
		}
		return "";
	}

	public boolean isComplete() {
		return !hasNextLevel();
	}

	public CharSequence getProgressText() {
		if (hasNextLevel()) {
			return progress.format() + " / " + levels[reachedCount][0].format();
		}
		return progress.format();
	}

	public int getLevelCount() {
		return levels.length;
	}

	public int getReachedCount() {
		return reachedCount;
	}

	public CharSequence getRewardText() {
		if (hasNextLevel()) {
			return getLevelText(reachedCount);
		}
		return TextKey.COLLECTED.toString();
	}

	public CharSequence getPreviousRewardText() {
		if (reachedCount > 0) {
			return getLevelText(reachedCount - 1);
		}
		return "";
	}

}
