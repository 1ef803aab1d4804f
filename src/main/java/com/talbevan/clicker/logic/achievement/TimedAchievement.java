/*
 * Achievement whose progress is measured within a window held in timer. Progress is set outright
 * rather than added to, and reached rewards go straight to the listener. save writes the window
 * start, current value and reached index to AchievementSaveData; restore reads back the start and
 * value.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.Clock;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.json.AchievementSaveData;
import com.talbevan.clicker.storage.CacheUtils;

import java.util.concurrent.TimeUnit;

public abstract class TimedAchievement extends Achievement {


	protected LongRange timer;
	protected final Clock clock;

	public TimedAchievement(Clock clock, AchievementListener listener, String[][] levels, LongRange range) {
		super(listener, levels);
		this.timer = range;
		this.clock = clock;
	}

	@Override
	protected void onReached() {
		listener.onAchieved(pending);
		super.onReached();
	}

	@Override
	public void setProgress(long newProgress) {
		setProgress(newProgress, true);
	}

	protected void setProgress(long newProgress, boolean notify) {
		progress.setValue(newProgress);
		checkReached(notify);
	}

	@Override
	public void addProgress(BigNumber add) {
		setProgress(add.toLong());
	}

	public void restore(AchievementSaveData data) {
		reachedCount = 0;
		// reachedCount restarts at 0 and no check runs here, so subclasses must recount, as
		// Click24Achievement does through resetProgress.
		startWindow(data.getStartTime());
		progress.setValue(data.getCurrentValue());
	}

	@Override
	public void resetProgressValue(BigNumber diff) {
		// Goes through the long overload so that a subclass override of resetProgress also applies
		// here.
		resetProgress(diff.toLong());
	}

	protected void save(AchievementSaveData data) {
		data.setId(getClass().getSimpleName());
		data.setStartTime(timer.getStart());
		data.setCurrentValue(progress.toLong());
		// Stores the index of the last reached level, so an achievement with no level reached
		// saves −1.
		data.setReached(reachedCount - 1);
	}

	// The achievement counts within a one-day window
	protected void startWindow(long time) {
		timer = new LongRange(time, time + TimeUnit.DAYS.toMillis(1));
	}

	// Starts a new window when the current one has run out
	protected boolean isWindowActive() {
		if (!timer.contains(clock.currentTimeMillis())) {
			resetWindow();
			return false;
		}
		return true;
	}

	protected void resetWindow() {
		startWindow(clock.currentTimeMillis());
		progress.setValue(0.0);
	}

	protected int[] remainingTime() {
		int[] diff = CacheUtils.splitDuration(timer.remainingFrom(clock.currentTimeMillis()));
		// Negative parts are clamped to 0 so they never print with a minus sign.
		if (diff[0] < 0) diff[0] = 0;
		if (diff[1] < 0) diff[1] = 0;
		if (diff[2] < 0) diff[2] = 0;
		return diff;
	}

	protected CharSequence remainingTimeText() {
		int[] left = remainingTime();
			return String.format("[%02d:%02d:%02d]", left[0], left[1], left[2]);
	}

}
