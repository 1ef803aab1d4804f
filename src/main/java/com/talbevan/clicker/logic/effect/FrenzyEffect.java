/*
 * Sets the player's DPS boost while running and resets the boost to 1 when the run ends.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class FrenzyEffect extends Effect {
    public FrenzyEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        // Paused doubles the DPS boost; expiry returns it to 1.
        player.setDpsBoost(isPaused() ? 4f : 2f);
    }

    @Override
    public void computeEndTime() {
        // The run lasts delay plus the BERSERKER bonus amount converted to milliseconds.
        endTime = delay + AncientType.BERSERKER.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void onExpire() {
        player.setDpsBoost(1f);
    }
}
