/*
 * Fires automatic click hits at a fixed interval while running, twice as often after an expired
 * pause.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;

public class ComboEffect extends Effect {
    long threshold, lastTrigger;

    public ComboEffect(long delay, long duration, GameLogic player, int slot) {
        super(delay, duration, player, slot);
    }

    @Override
    public void apply() {
        threshold = isPaused() ? 50 : 100;
    }

    @Override
    public void start(long now) {
        lastTrigger = startTime;
        super.start(now);
    }

    @Override
    public void computeEndTime() {
        // endTime is a span from start, e.g. delay 2 s with a CHAWEDO bonus amount of 3 gives 2000
        // + 3000 = 5000 ms.
        endTime = delay + AncientType.CHAWEDO.getUpgrade().getBonusAmount() * 1000;
    }

    @Override
    public void update(long now) {
        // At most one hit per update call, so the real rate is also limited by how often update
        // runs.
        if (isRunning() && now - lastTrigger >= threshold) {
            lastTrigger = now;
            player.onClickHit();
        }
        super.update(now);
    }
}
