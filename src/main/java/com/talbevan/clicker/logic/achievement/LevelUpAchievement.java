/*
 * Achievement for total level-ups, texted through LEVEL_UP_ACHIEVEMENT and updated on HEROES or
 * DPS changes; each reached level sends its pending reward to the listener's onAchieved.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class LevelUpAchievement extends Achievement {

    public LevelUpAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        // Reset the shared buffer so earlier text does not remain.
        text.setLength(0);
        text.append(TextKey.LEVEL_UP_ACHIEVEMENT.formatArgs(sequence));
        return text;
    }

    @Override
    protected void onReached() {
        listener.onAchieved(pending);
        super.onReached();
    }

    @Override
    public String getId() {
        return "level_up_achievement";
    }
}
