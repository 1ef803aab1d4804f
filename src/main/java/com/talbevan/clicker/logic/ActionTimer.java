/*
 * Runs a three-minute action that can restart only after a random idle wait. start restores a
 * saved start time, and tick refreshes the remaining time at most once per second. tick fires a
 * GameEventBus event for each tick and another when the action ends. refreshBoost copies whether
 * the action is running into the fivefold multiplier.
 */
package com.talbevan.clicker.logic;

public class ActionTimer {
    long startTime;
    long remaining;
    long lastTick;
    boolean boosted = false;

    // A new action may start 9 to 15 hours after the previous one and lasts 3 minutes.
    private void startIfIdle(long now) {
        double chance = Math.random();
        long t = startTime + 32400000L + (long) (chance * 2.16E07);
        if (!isActive()) if (t <= now) {
            startTime = now;
            updateRemaining(now);
        }
    }

    private void updateRemaining(long now) {
        remaining = Math.max(0L, startTime + 180000L - now);
    }

    public long getStartTime() {
        return startTime;
    }

    public void tick(long now){
        if (now - lastTick > 1000){
            lastTick = now;
            if (isActive()){
                updateRemaining(now);
                GameEventBus.fire(GameEvent.ACTION_TIC);
                if (!isActive()) GameEventBus.fire(GameEvent.ACTION_VISIBLE);
            }
        }
    }

    public void start(long start, long now) {
        // A start time at or after now counts as none. With startTime 0 the idle wait ends at most
        // 15 hours of milliseconds in, so for any later now the action begins at now.
        startTime = start >= now ? 0 : start;
        updateRemaining(now);
        if (!isActive()) {
            startIfIdle(now);
            GameEventBus.fire(GameEvent.ACTION_VISIBLE);
        }
    }

    public long getRemaining() {
        return remaining;
    }

    public boolean isActive() {
        return remaining > 0;
    }

    public double getMultiplier() {
        if (boosted) return 5;
        else return 1;
    }

    public void refreshBoost() {
        boosted = isActive();
    }
}
