/*
 * Capped at 25 levels, priced by the shared scaled-cost formula, and adds 0.01 per level, reaching
 * 1.25 at the cap.
 */
package com.talbevan.clicker.logic.upgrade;

public class ScaledUpgrade extends Upgrade {
    @Override
    public long getMultiplier() {
        return 1;
    }

    @Override
    public long getCost() {
        return getScaledCost();
    }

    @Override
    public long getMaxLevel() {
        return 25;
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.01;
    }
}
