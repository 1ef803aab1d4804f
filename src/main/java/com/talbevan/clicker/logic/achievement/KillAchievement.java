/*
 * Achievement for monster kills, texted through KILL_ACHIEVEMENT; the listener receives the
 * pending reward through onAchieved before the base-class handling in onReached runs.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class KillAchievement extends Achievement {

    public KillAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        // Clearing first keeps repeated calls from piling text into the shared buffer.
        text.setLength(0);
        text.append(TextKey.KILL_ACHIEVEMENT.formatArgs(sequence));
        return text;
    }

    @Override
    protected void onReached() {
        listener.onAchieved(pending);
        super.onReached();
    }

    @Override
    public String getId() {
        return "kills_achievement";
    }
}
