package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

/**
 * Capped at 25; each level takes 0.02 off the factor, leaving 0.5 at the cap.
 */
public class CoolingUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 2;
    }

    @Override
    public long getCost() {
        return level + 1;
    }

    @Override
    public long getMaxLevel() {
        return 25;
    }

    @Override
    public void onPurchased(GameLogic player) {
        // Buying this lowers hero prices (Hero.buildTiers), so the hero rows are priced again.
        player.refreshHeroes();
    }

    @Override
    public double getBonusMultiplier() {
        return 1 - level * 0.02;
    }
}
