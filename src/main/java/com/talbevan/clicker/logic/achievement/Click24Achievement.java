/*
 * Counts the clicks made within the current one-day window. windowStart holds the click count the
 * window is measured from, so progress is the click total minus windowStart. An update arriving
 * after the window has ended starts a new window and is dropped.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.Clock;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.json.AchievementSaveData;
import com.talbevan.clicker.text.TextKey;

public class Click24Achievement extends TimedAchievement {

	private final GameLogic store;
	private long windowStart;

	public Click24Achievement(GameLogic store, Clock clock, AchievementListener listener, String[][] levels) {
		// Without a range, timer stays null until restore or resetWindow sets it, so restore must
		// run before any progress update.
		this(store, clock, listener, levels, null);
	}

	public Click24Achievement(GameLogic store, Clock clock, AchievementListener listener, String[][] levels, LongRange range) {
		super(clock, listener, levels, range);
		this.store = store;
		windowStart = -1;
	}

	@Override
	public CharSequence formatText(CharSequence value) {
		return TextKey.CLICK_24_ACHIEVEMENT.formatArgs(value);
	}

	// Progress counts only the clicks made since the window started
	@Override
	protected void setProgress(long newProgress, boolean notify) {
		if (isWindowActive()) {
			super.setProgress(newProgress - windowStart, notify);
		}
	}

	@Override
	public void restore(AchievementSaveData data) {
		if (data != null) {
			super.restore(data);
			// Rolls over to a fresh window if the saved one has ended, before rebasing on the
			// current click count.
			isWindowActive();
			resetProgress(store.getClicksCount());
		} else {
			resetWindow();
		}
	}

	@Override
	public void resetProgress(long newProgress) {
		windowStart = store.getClicksCount();
		// Rebases so the saved progress survives: with saved progress 30 and 500 clicks now,
		// progress stays 30 and windowStart becomes 470, so 510 clicks later reads as 40.
		progress.setValue(progress.toLong() + newProgress - windowStart);
		windowStart = windowStart - progress.toLong();
		super.resetProgress(progress.toLong());
	}

	@Override
	public String getId() {
		return "Click_Times_per_day";
	}

	@Override
	public CharSequence getProgressText() {
		if (reachedCount < levels.length) {
			isWindowActive();
			return super.getProgressText() + " " + remainingTimeText();
		}
		return super.getProgressText();
	}

	@Override
	protected void resetWindow() {
		super.resetWindow();
		windowStart = store.getClicksCount();
		resetProgress(windowStart);
	}

	public AchievementSaveData createSaveData() {
		AchievementSaveData data = new AchievementSaveData();
		save(data);
		return data;
	}

}
