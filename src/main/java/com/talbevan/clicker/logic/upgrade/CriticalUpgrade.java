/*
 * Costs level + 1 souls with no cap override; factor is 1 + 0.45 per level, 1.9 at level 2.
 */
package com.talbevan.clicker.logic.upgrade;

public class CriticalUpgrade extends Upgrade {
    @Override
    public long getMultiplier() {
        return 45;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.45;
    }
}
