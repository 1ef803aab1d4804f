/*
 * Receives BoostTimer updates: remaining milliseconds on each tick, and OPEN or CLOSE when the
 * state is reported.
 */
package com.talbevan.clicker.logic;

public interface TimerListener {
    void onTick(long remaining);

    void onStateChanged(DoorState state);
}
