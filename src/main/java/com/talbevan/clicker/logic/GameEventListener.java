/*
 * Callback that GameEventBus.fire calls once per subscription, passing the event that fired.
 */
package com.talbevan.clicker.logic;

public interface GameEventListener {
    void onEvent(GameEvent event);
}
