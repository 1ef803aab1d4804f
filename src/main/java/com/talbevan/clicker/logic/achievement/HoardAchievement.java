package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class KillStreakAchievement extends Achievement {

    /**
     * The id "hoard" and the HOARD text are used even though the class name says kill streak.
     */
    public KillStreakAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        text.setLength(0);
        text.append(TextKey.HOARD_ACHIEVEMENT.formatArgs(sequence));
        return text;
    }

    @Override
    protected void onReached() {
        listener.onAchieved(pending);
        super.onReached();
    }

    @Override
    public String getId() {
        return "hoard";
    }
}
