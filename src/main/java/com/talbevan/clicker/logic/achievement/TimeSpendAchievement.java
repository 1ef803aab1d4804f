/*
 * Counts minutes of play across sessions as achievement progress, driven by a libGDX Timer task
 * that ticks every second. Values passed to setProgress are clock timestamps in ms, which are
 * turned into whole minutes from the saved total plus the time since sessionStart. restore cancels
 * any old ticker, loads or resets the totals and starts ticking unless the achievement is
 * complete. createSaveData persists the running total.
 */
package com.talbevan.clicker.logic.achievement;

import com.badlogic.gdx.utils.Timer;
import com.talbevan.clicker.Clock;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.json.AchievementSaveData;
import com.talbevan.clicker.logic.json.TimeSpendInTheGameSaveData;
import com.talbevan.clicker.text.TextKey;

public class TimeSpendAchievement extends TimedAchievement {

    /**
     * Clock time in ms at which the current session began.
     */
    private long sessionStart;
    private long spendTime;
    /**
     * Total in ms carried over from the save and added to this session's elapsed time.
     */
    private long savedSpendTime;
    private Timer.Task tickTask;

    public TimeSpendAchievement(Clock clock, AchievementListener listener, String[][] config, LongRange currentTimeWindow) {
        super(clock, listener, config, currentTimeWindow);
    }

    private void scheduleTicks() {
        if (tickTask != null) {
            tickTask.cancel();
        }
        tickTask = new Timer.Task() {
            @Override
            public void run() {
                setProgress(clock.currentTimeMillis());
            }
        };
        // First tick after 1 second, then every second; cancelling any old task first keeps a
        // single ticker running.
        Timer.schedule(tickTask, 1, 1);
        Timer.instance().start();
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        return TextKey.TIME_SPEND_24_ACHIEVEMENT.formatArgs(sequence);
    }

    // Recomputes the minutes spent and fires an event when they change
    @Override
    public void setProgress(long progress, boolean prefetch) {
        if (hasNextLevel()) {
            // For example, a saved 3,600,000 ms plus 150,000 ms since sessionStart gives 3,750,000
            // ms, or 62 minutes.
            spendTime = savedSpendTime + (progress - sessionStart);
            int minutes = minutesSpent();
            // Only a change in whole minutes updates progress and fires the event, so ticks within
            // the same minute change nothing.
            if (this.progress.getCurrent() != minutes) {
                super.setProgress(minutes, prefetch);
                GameEventBus.fire(GameEvent.TIME_SPEND_IN_THE_GAME);
            }
            if (isComplete()) {
                if (tickTask != null) {
                    tickTask.cancel();
                    tickTask = null;
                }
            }
        }
    }

    @Override
    public void restore(AchievementSaveData saveData) {
        if(tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (saveData != null) {
            super.restore(saveData);
            savedSpendTime = ((TimeSpendInTheGameSaveData) saveData).getSpendTime();
            hasNextLevel();
            // Starts a new session at the current clock time on top of the saved total.
            resetProgress(clock.currentTimeMillis());
        } else {
            resetWindow();
        }
        if (!isComplete()) {
            scheduleTicks();
        }
    }

    @Override
    public void resetProgress(long progress) {
        sessionStart = progress;
        // sessionStart was just set to progress, so the difference is zero and spendTime equals
        // savedSpendTime.
        spendTime = savedSpendTime + (sessionStart - progress);
        super.resetProgress(minutesSpent());
    }

    @Override
    public String getId() {
        return "Achievement_Time_in_game";
    }

    @Override
    public CharSequence getProgressText() {
        if (reachedCount < levels.length) {
            setProgress(clock.currentTimeMillis());
            return super.getProgressText() + " " + remainingTimeText();
        }
        return super.getProgressText();
    }

    @Override
    protected void resetWindow() {
        super.resetWindow();
        // Zeroing both totals before resetProgress restarts the minute count at 0.
        spendTime = 0;
        savedSpendTime = 0;
        resetProgress(clock.currentTimeMillis());
    }

    protected int minutesSpent() {
        // Integer division truncates, so 119,999 ms counts as 1 minute.
        return (int) (spendTime / 60000);
    }

    public TimeSpendInTheGameSaveData createSaveData() {
        // Brings spendTime up to the current time first, so the saved value includes this session.
        setProgress(clock.currentTimeMillis(), false);
        TimeSpendInTheGameSaveData saveData = new TimeSpendInTheGameSaveData();
        save(saveData);
        saveData.setSpendTime(spendTime);
        return saveData;
    }
}
