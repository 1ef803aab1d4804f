package com.talbevan.clicker.achievements;

import com.talbevan.clicker.logic.BigNumber;

/**
 * A platform achievement (a Google Play Games id) and the value of its game statistic that
 * unlocks it.
 */
public class Achievement {

    final String id;
    final BigNumber threshold;
    /**
     * Set only by AchievementManagerBase.check and never cleared, so each id is unlocked at most
     * once per run.
     */
    boolean unlocked;

    public Achievement(String id, BigNumber threshold) {
        this.id = id;
        this.threshold = threshold;
    }
}
