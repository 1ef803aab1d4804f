/*
 * Posts one notification per fired alarm, taking its id, title and text from the intent extras.
 * From Android 8 on, it first makes sure the notification channel exists and builds on that
 * channel.
 */
package com.talbevan.clicker.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talbevan.clicker.school.R;

/**
 * Shows an alarm set by AlarmNotifier as a notification when it fires; tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * These are the extra keys; the intent that schedules the alarm must use the same names.
     */
    static final String ID = "id";
    static final String TITLE = "title";
    static final String TEXT = "text";
    static final String CHANNEL = "alarms";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this is done on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else
            builder = new Notification.Builder(context);

        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class),
                PendingIntent.FLAG_IMMUTABLE);
        // A missing id extra gives 0, and a notification with the same id replaces the one already
        // shown; auto-cancel removes it once it is tapped.
        manager.notify(intent.getIntExtra(ID, 0), builder
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(TEXT))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
