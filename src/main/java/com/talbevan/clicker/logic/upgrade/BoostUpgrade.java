/*
 * Costs level + 1 souls, stops at level 40 and gives a factor of 1 + 0.25 per level, e.g. 2.0 at
 * level 4.
 */
package com.talbevan.clicker.logic.upgrade;

public class BoostUpgrade extends Upgrade {
    @Override
    public long getMultiplier() {
        return 25;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public long getMaxLevel() {
        return 40;
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.25;
    }
}
