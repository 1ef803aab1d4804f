/*
 * Cancels effects from the shared start history when started, reaching one further back when a
 * pause expired first.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.GameLogic;

public class ChainEffect extends Effect {
    public ChainEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    // Cancels the most recent non-speed effect, and one more while paused
    @Override
    public void apply() {
        // apply runs before start records this effect, so activeEffect is still the effect started
        // just before this one.
        Effect target;
        if (activeEffect instanceof SpeedEffect) {
            previousEffect.cancel();
            if (!isPaused()) return;
            target = earlierEffect;
        } else {
            activeEffect.cancel();
            if (!isPaused()) return;
            target = previousEffect instanceof SpeedEffect ? earlierEffect : previousEffect;
        }
        target.cancel();
    }
}
