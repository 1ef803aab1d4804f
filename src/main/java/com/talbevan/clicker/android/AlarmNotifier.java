package com.talbevan.clicker.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talbevan.clicker.NotificationScheduler;

/**
 * The game's event listener on Android. Each alarm AlarmScheduler asks for when the game pauses is
 * set with AlarmManager, and AlarmReceiver shows it as a notification when it fires. When the game
 * is back in front, the alarms not fired yet are cancelled and the notifications shown are removed.
 */
public class AlarmNotifier implements NotificationScheduler {

    static final int REQUEST_NOTIFICATIONS = 11;

    private final Activity activity;
    private final AlarmManager alarmManager;
    private final NotificationManager notificationManager;
    private int scheduled;

    public AlarmNotifier(Activity activity) {
        this.activity = activity;
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancels the alarms set at the last pause, found by their request codes 0, 1, 2...; they
     * outlive the process, so this also finds those of an earlier run.
     */
    @Override
    public void onStart() {
        // FLAG_NO_CREATE returns null when no alarm has this code, so the loop stops at the first
        // gap. This is why scheduleAlarm numbers its alarms 0, 1, 2... without holes. The intent
        // matches regardless of its extras, so only the code tells alarms apart.
        for (int i = 0; ; i++) {
            PendingIntent alarm = PendingIntent.getBroadcast(activity, i, new Intent(activity, AlarmReceiver.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (alarm == null)
                break;
            alarmManager.cancel(alarm);
            // Cancelling the PendingIntent itself keeps FLAG_NO_CREATE from finding it again at
            // the next start.
            alarm.cancel();
        }
        // Numbering restarts at 0, so the next pause reuses the codes just cleared.
        scheduled = 0;
    }

    @Override
    public void onRefresh() {
        notificationManager.cancelAll();
    }

    @Override
    public void scheduleAlarm(long time, String title, String text) {
        // The notification id equals the request code, so alarms of one pause show side by side
        // instead of replacing each other.
        Intent intent = new Intent(activity, AlarmReceiver.class)
                .putExtra(AlarmReceiver.ID, scheduled)
                .putExtra(AlarmReceiver.TITLE, title)
                .putExtra(AlarmReceiver.TEXT, text);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. FLAG_UPDATE_CURRENT gives
        // a reused code the new title and text.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(activity, scheduled++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The player agreed to notifications. From Android 13 on, posting them needs the player's
     * permission, which is asked for here.
     */
    @Override
    public void scheduleNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
                }
            });
    }

    /**
     * Notifications are on, or (Android 13 on) not allowed yet, so asking the player may turn them on.
     */
    @Override
    public boolean isEnabled() {
        // Below Android 7 (N), areNotificationsEnabled does not exist, so notifications count as
        // on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.areNotificationsEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }
}
