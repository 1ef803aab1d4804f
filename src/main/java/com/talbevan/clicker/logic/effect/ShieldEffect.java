/*
 * Sets the player's crit chance bonus to 0.6 while running, 1.2 after an expired pause, and back
 * to 0 at expiry.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class ShieldEffect extends Effect {
    public ShieldEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        player.setCritChanceBonus(isPaused() ? 1.2f : 0.6f);
    }

    @Override
    public void computeEndTime() {
        // Run length: delay plus the SNIPERINO bonus amount, in milliseconds.
        endTime = delay + AncientType.SNIPERINO.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void onExpire() {
        player.setCritChanceBonus(0f);
    }
}
