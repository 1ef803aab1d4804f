/*
 * Gives a bonus amount of 6 per level instead of a factor, priced at round((level + 1)^1.5) souls,
 * e.g. 8 at level 3.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

public class MultiplierUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 6;
    }

    @Override
    public void onPurchased(GameLogic player) {
    }

    @Override
    public long getCost() {
        return Math.round(Math.pow(level + 1, 1.5));
    }

    @Override
    public long computeBonusAmount() {
        return level * 6;
    }
}
