/*
 * Holds process-wide display settings (orientation, desktop flag, scales) in one static instance
 * and lets other code register callbacks. The static initializer reads Gdx.app, so the class must
 * first be used after the application exists. Setters do not notify anyone: callers change values
 * and then call notifyListeners, which passes orientation, desktop flag and scaleX to each
 * listener.
 */
package com.talbevan.clicker.storage;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.talbevan.clicker.callbacks.IntFlagCallback;

public class DisplayState {
    /**
     * Removals requested while notifyListeners is iterating are deferred until end(), so a
     * listener may remove itself inside onUpdate.
     */
    private static final DelayedRemovalArray<IntFlagCallback> listeners = new DelayedRemovalArray<IntFlagCallback>(0);
    private static final DisplayState instance = new DisplayState();

    private int orientation;
    private boolean desktop;
    private int scaleX, scaleY;

    static {
        if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Desktop starts at -1 and other platforms at 0.
            instance.orientation = -1;
            instance.desktop = true;
        } else {
            instance.orientation = 0;
            instance.desktop = false;
        }
    }

    public static int getOrientation() {
        return instance.orientation;
    }

    public static void setOrientation(int orientation) {
        DisplayState.instance.orientation = orientation;
    }

    public static void setDesktop(boolean desktop) {
        instance.desktop = desktop;
    }

    public static boolean addListener(IntFlagCallback listener) {
        // Compares by identity; registering the same object twice leaves one entry and returns
        // false.
        if(!listeners.contains(listener, true)) {
            listeners.add(listener);
            return true;
        }
        return false;
    }

    public static void setScaleX(int scaleX) {
        instance.scaleX = scaleX;
    }

    public static boolean isDesktop() {
        return instance.desktop;
    }

    public static int getScaleX() {
        return instance.scaleX;
    }

    public static void setScaleY(int scaleY) {
        instance.scaleY = scaleY;
    }

    public static void notifyListeners() {
        synchronized (listeners) {
            listeners.begin();
            for (IntFlagCallback listener : listeners) {
                listener.onUpdate(instance.orientation, instance.desktop, instance.scaleX);
            }
            listeners.end();
        }
    }

    public static void removeListener(IntFlagCallback listener) {
        listeners.removeValue(listener, true);
    }

    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
