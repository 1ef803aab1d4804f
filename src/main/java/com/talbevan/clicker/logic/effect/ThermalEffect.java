/*
 * Turns on pending gold rewards and sets a click rate bonus while running; expiry clears both and
 * resets the bonus rate.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class ThermalEffect extends Effect {
    public ThermalEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        player.setGoldRewardPending(true);
        float buff;
        if (player.isBossLevel()) {
            // Boss levels get a larger base, 0.012 against 0.009, doubled after an expired pause,
            // then scaled by the PLUTO factor.
            buff = isPaused() ? 0.024f : 0.012f;
        } else {
            buff = isPaused() ? 0.018f : 0.009f;
        }
        player.setClickRateBonus((float) (AncientType.PLUTO.getUpgrade().getBonusFactor() * buff));
    }

    @Override
    public void computeEndTime() {
        // Run length: delay plus the KLEPTOS bonus amount, in milliseconds.
        endTime = delay + AncientType.KLEPTOS.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void onExpire() {
        player.setGoldRewardPending(false);
        // Expiry resets the click gold rate, bonus rate and gold reward together.
        player.setClickRateBonus(0);
        player.setBonusRate(1.0);
    }
}
