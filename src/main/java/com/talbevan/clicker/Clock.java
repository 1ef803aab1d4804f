package com.talbevan.clicker;

/**
 * A clock that can be swapped out. tick() does nothing here.
 */
public class Clock {

    private final long startTime = currentTimeMillis();

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void tick() {}

    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * When this clock was made (the app start).
     */
    public long startTime() {
        return startTime;
    }

    /**
     * Time this clock has stood still; this one never stops, so 0.
     */
    public long totalPaused() {
        return 0;
    }

    public long systemTime() {
        return currentTimeMillis();
    }

    public long currentTime() {
        return currentTimeMillis();
    }

    public long getTime() {
        return currentTimeMillis();
    }
}
