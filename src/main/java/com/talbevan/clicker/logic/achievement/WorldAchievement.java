/*
 * Achievement for world progress that, unlike the others, reports reached levels through onReset,
 * so AchievementManager adds its rewards to click damage and not to crit bonus.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class WorldAchievement extends Achievement {

    public WorldAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence getLevelText(int level) {
        // Shows the level's reward as "+<reward> Click" in place of a target, and returns an empty
        // string for an index past the last level.
        if (level < levels.length) {
            text.setLength(0);
            text.append("+").append(levels[level][1].getText()).append(" Click");
            return text;
        }
        return "";
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        // Clears the shared buffer before formatting.
        text.setLength(0);
        text.append(TextKey.WORLD_ACHIEVEMENT.formatArgs(sequence));
        return text;
    }

    @Override
    protected void onReached() {
        listener.onReset(pending);
        super.onReached();
    }

    @Override
    public String getId() {
        return "world_achievement";
    }
}
