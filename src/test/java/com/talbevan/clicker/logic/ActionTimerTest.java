/*
 * Tests the timed offer: start takes an earlier start time and the current time, the offer lasts
 * 180 s from that start with a boost of 5 after refreshBoost, and a tick past its end stops it and
 * posts ACTION_VISIBLE.
 */
package com.talbevan.clicker.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionTimerTest {

    @Test
    public void offerRunsThreeMinutesAndBoostsFiveTimes() {
        long now = 100_000_000L;
        ActionTimer timer = new ActionTimer();
        timer.start(now - 60_000L, now);
        assertTrue(timer.isActive());
        // With 60 s of the 180 s already spent, 120 000 ms remain.
        assertEquals(120_000L, timer.getRemaining());
        timer.refreshBoost();
        assertEquals(5.0, timer.getMultiplier(), 0);

        boolean[] visible = {false};
        GameEventBus.reset();
        GameEventBus.addListener(GameEvent.ACTION_VISIBLE, e -> visible[0] = true);
        // now + 130 s is 10 s past the end at now + 120 s.
        timer.tick(now + 130_000L);
        assertFalse(timer.isActive());
        assertTrue(visible[0]);
        timer.refreshBoost();
        assertEquals(1.0, timer.getMultiplier(), 0);
    }

    @Test
    public void nextOfferWaitsNineHoursAtLeast() {
        long now = 100_000_000L;
        ActionTimer timer = new ActionTimer();
        timer.start(now - 8 * 3_600_000L, now);
        assertFalse(timer.isActive());
        // After 16 hours a new offer opens, and it starts at now.
        timer.start(now - 16 * 3_600_000L, now);
        assertTrue(timer.isActive());
        assertEquals(now, timer.getStartTime());
        assertEquals(180_000L, timer.getRemaining());
    }
}
