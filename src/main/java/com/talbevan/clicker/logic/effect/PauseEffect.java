/*
 * Sets the shared paused flag when its run ends, strengthening whichever effect starts next.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.GameLogic;

public class PauseEffect extends Effect {
    public PauseEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void onExpire() {
        setPaused(true);
    }
}
