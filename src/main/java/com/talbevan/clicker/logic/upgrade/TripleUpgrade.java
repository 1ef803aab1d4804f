/*
 * Costs level + 1 souls; factor is 1 + 0.33 per level, e.g. 1.99 at level 3.
 */
package com.talbevan.clicker.logic.upgrade;

public class TripleUpgrade extends Upgrade {
    @Override
    public long getMultiplier() {
        return 33;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.33;
    }
}
