package com.talbevan.clicker;

public interface NotificationScheduler {
    /**
     * Schedules a local notification with this title and text at the given time in milliseconds.
     */
    void scheduleAlarm(long timeMillis, String title, String text);
    void onRefresh();
    boolean isEnabled();
    /**
     * Cancels alarms not yet fired; AlarmNotifier finds them by request code.
     */
    void onStart();
    void scheduleNotification();
}
