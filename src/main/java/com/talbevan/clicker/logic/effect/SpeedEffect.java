/*
 * Scales the player's DPS multiplier on every start and never undoes it, so repeated starts
 * compound.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.GameLogic;

public class SpeedEffect extends Effect {
    private float multiplier;

    public SpeedEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        // 1.1236 is 1.06 squared, the same as two normal starts.
        multiplier = isPaused() ? 1.1236f : 1.06f;
        player.setDpsMultiplier(player.getDpsMultiplier() * multiplier);
    }
}
