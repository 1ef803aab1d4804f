/*
 * Achievement for the number of upgrades bought, texted through UPGRADE_ACHIEVEMENT; each reached
 * level hands its pending reward to the listener's onAchieved before the base-class handling.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class UpgradeAchievement extends Achievement {

    public UpgradeAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        // Reset the shared buffer so that each call returns only the new text.
        text.setLength(0);
        text.append(TextKey.UPGRADE_ACHIEVEMENT.formatArgs(sequence));
        return text;
    }

    @Override
    protected void onReached() {
        listener.onAchieved(pending);
        super.onReached();
    }

    @Override
    public String getId() {
        return "upgrade_achievement";
    }
}
