package com.talbevan.clicker;

/**
 * A clock that can be swapped out. tick() does nothing here.
 */
public class Clock {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void tick() {}

    public long now() {
        return System.currentTimeMillis();
    }
}
