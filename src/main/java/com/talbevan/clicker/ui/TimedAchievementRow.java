/*
 * Achievement row that refreshes its progress text once per second of accumulated frame time. It
 * right-aligns the text 15 pixels inside the background only when the text length changes.
 */
package com.talbevan.clicker.ui;

import com.talbevan.clicker.logic.achievement.Achievement;

public class TimedAchievementRow extends AchievementRow {

    protected float elapsed = 0;
    protected int shownLength = 0;

    public TimedAchievementRow(Achievement achievement) {
        super(achievement);
    }

    @Override
    public void act(float delta) {

        elapsed += delta;

        if (elapsed >= 1) {
            pointsLabel.setText(achievement.getProgressText());

            if (shownLength != pointsLabel.getText().length()) {
                pointsLabel.setPosition(background.getWidth() - pointsLabel.getWidth() - 15,
                        19);
                shownLength = pointsLabel.getText().length();
            }

            // The timer is reset to zero rather than reduced by one, so any excess is dropped:
            // 0.98 + 0.05 = 1.03 starts the next second at 0.
            elapsed = 0;
        }
        super.act(delta);
    }
}
