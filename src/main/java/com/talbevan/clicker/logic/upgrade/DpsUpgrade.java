package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.StatType;

/**
 * No level cap; cost equals the next level, so level 0 costs 1.
 */
public class DpsUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 25;
    }

    @Override
    public long getCost() {
        return getNextLevel();
    }

    @Override
    public void onPurchased(GameLogic player) {
        // Resets shared logic before firing the DPS stat event, so listeners see the refreshed
        // state.
        ClickerGame.instance.logic.reset();
        ClickerGame.instance.logic.fire(StatType.DPS);
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.25;
    }
}
