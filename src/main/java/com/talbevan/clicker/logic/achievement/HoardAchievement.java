/*
 * Achievement for the gold hoard; AchievementManager updates it on SCORE changes and seeds it in
 * refresh with resetProgressValue.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.text.TextKey;

public class HoardAchievement extends Achievement {

    /**
     * Shows levels with HOARD_ACHIEVEMENT text and sends each reached level to onAchieved.
     */
    public HoardAchievement(AchievementListener listener, String[][] config) {
        super(listener, config);
    }

    @Override
    public CharSequence formatText(CharSequence sequence) {
        // Reuses the shared text buffer, so callers must copy the result before the next call.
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
