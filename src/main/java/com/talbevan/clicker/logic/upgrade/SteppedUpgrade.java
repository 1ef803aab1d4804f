/*
 * Base for tiered upgrades whose bonus amount equals the level; price rises by one soul every four
 * levels, and each purchase resumes the player's magics.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.GameLogic;

public abstract class SteppedUpgrade extends Upgrade {

    @Override
    public long getMultiplier() {
        return 1;
    }

    @Override
    public long getCost() {
        // Integer division: levels 0 to 3 cost 1, 4 to 7 cost 2, up to 15 at level 59 before the
        // cap of 60.
        return level / 4 + 1;
    }

    @Override
    public long getMaxLevel() {
        return 60;
    }

    @Override
    public void onPurchased(GameLogic player) {
        player.resumeMagics();
    }

    @Override
    public long computeBonusAmount() {
        return level;
    }
}
