package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.GameChange;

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
        // Rebuilds the derived stats (no progress is reset) before firing the DPS stat event, so
        // listeners see them refreshed.
        player.recalculateStats();
        player.notifyListeners(GameChange.DPS);
    }

    @Override
    public double getBonusMultiplier() {
        return 1 + level * 0.25;
    }
}
