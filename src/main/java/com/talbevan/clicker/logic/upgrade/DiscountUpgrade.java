/*
 * Cuts a factor by 0.1 per level down to 0.5 at its cap of 5, and each purchase asks the player to
 * check level advancement.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

public class DiscountUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 1;
    }

    @Override
    public long getCost() {
        // Priced at ten souls per current level, so level 0 costs 0.
        return level * 10;
    }

    @Override
    public long getMaxLevel() {
        return 5;
    }

    @Override
    public void onPurchased(GameLogic player) {
        player.checkLevelAdvance();
    }

    @Override
    public double getBonusMultiplier() {
        return 1 - level * 0.1;
    }
}
