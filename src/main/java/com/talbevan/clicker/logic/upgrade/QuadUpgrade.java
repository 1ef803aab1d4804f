/*
 * Costs level + 1 souls and adds 0.04 to its factor per level, e.g. 1.2 at level 5.
 */
package com.talbevan.clicker.logic.upgrade;

public class QuadUpgrade extends Upgrade {
    @Override
    public long getMultiplier() {
        return 4;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.04;
    }
}
