/*
 * Sets the player's gold multiplier to 2.2 while running, 4.4 after an expired pause, and back to
 * 1 at expiry.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class RageEffect extends Effect {
    public RageEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        player.setGoldMultiplier(isPaused() ? 4.4f : 2.2f);
    }

    @Override
    public void computeEndTime() {
        // Run length: delay plus the ENERGON bonus amount, in milliseconds.
        endTime = delay + AncientType.ENERGON.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void onExpire() {
        player.setGoldMultiplier(1f);
    }
}
