/*
 * Static registry that maps every GameEvent constant to a list of listeners. subscribe and
 * addListener append to those lists, fire calls one event's listeners in the order they were
 * added, and reset empties all lists and builds a fresh one per constant. The static initializer
 * runs reset, so each known event has a list from the start.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

public class GameEventBus {
    private static ArrayMap<GameEvent, Array<GameEventListener>> listeners = new ArrayMap<GameEvent, Array<GameEventListener>>();

    static {
        reset();
    }

    public static void reset() {
        for (Array<GameEventListener> list : listeners.values()) {
            list.clear();
        }
        listeners.clear();
        for (GameEvent e : GameEvent.values()) {
            listeners.put(e, new Array<GameEventListener>());
        }
    }

    public static void subscribe(GameEventListener listener, GameEvent ... events) {
        for(GameEvent event : events) {
            addListener(event, listener);
        }
    }

    public static void fire(GameEvent e) {
        for (GameEventListener l : listeners.get(e)) {
            l.onEvent(e);
        }
    }

    public static void addListener(GameEvent event, GameEventListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per fire.
        listeners.get(event).add(listener);
    }

    public static void clearListeners(GameEvent event) {
        listeners.get(event).clear();
    }
}
