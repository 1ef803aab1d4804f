/*
 * Lowers a factor by 0.04 per level to 0.28 at its cap of 18, costs one more soul every four
 * levels, and pauses the player's magics on purchase.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

public class TempoUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 4;
    }

    @Override
    public long getCost() {
        return level / 4 + 1;
    }

    @Override
    public long getMaxLevel() {
        return 18;
    }

    @Override
    public void onPurchased(GameLogic player) {
        player.pauseMagics();
    }

    @Override
    public double getBonusMultiplier() {
        return 1 - level * 0.04;
    }
}
