/*
 * Does nothing on each callback and reports notifications as disabled. ClickerGame uses it when it
 * is built without a scheduler.
 */
package com.talbevan.clicker;

public class NoOpEventListener implements NotificationScheduler {

    @Override
    public void onStart() {
    }

    @Override
    public void scheduleAlarm(long time, String message, String value) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void scheduleNotification() {
    }

    @Override
    public void onRefresh() {
    }
}
