/*
 * Costs level + 1 souls with no cap of its own; its factor grows by 0.17 per level, e.g. 1.85 at
 * level 5, and buying it triggers nothing.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

public class ChargeUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 17;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public void onPurchased(GameLogic player) {
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.17;
    }
}
