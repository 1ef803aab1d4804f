/*
 * Sets the player's damage multiplier to 3.5 while running, 7 after an expired pause, and resets
 * it to 1 at expiry.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class OverdriveEffect extends Effect {
    public OverdriveEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        player.setDamageMultiplier(isPaused() ? 7f : 3.5f);
    }

    @Override
    public void computeEndTime() {
        // Run length is delay plus the HECATONCHEIR bonus amount converted to milliseconds.
        endTime = delay + AncientType.HECATONCHEIR.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void onExpire() {
        player.setDamageMultiplier(1f);
    }
}
