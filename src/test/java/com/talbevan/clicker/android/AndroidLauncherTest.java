/*
 * Starts AndroidLauncher under Robolectric, with ClickerGame.clock replaced by a clock frozen at a
 * chosen hour, and checks how the launcher connects the game to VK, Google Play games services,
 * the game server and alarm-based reminders. start builds the activity, sets up and runs the game,
 * and keeps a ShadowAlarmManager so the tests can read and fire the alarms a pause schedules.
 * ClickerGame.clock is static, so realClock puts a real Clock back after each test; without it
 * later tests would run at the frozen time.
 */
package com.talbevan.clicker.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talbevan.clicker.AndroidGame;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Clock;
import com.talbevan.clicker.android.googleplay.GoogleGamesManager;
import com.talbevan.clicker.text.TextKey;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android start and its notifications, with the game built as AndroidLauncher builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /**
     * Rebuilt by start in every test.
     */
    private AndroidLauncher launcher;
    private ClickerGame game;
    /**
     * Shadow of the launcher's AlarmManager; it exposes the scheduled alarms and can fire them.
     */
    private ShadowAlarmManager alarms;

    @After
    public void realClock() {
        ClickerGame.clock = new Clock();
    }

    @Test
    public void theLauncherJoinsTheGameToVkGooglePlayAndNotifications() throws Exception {
        start(12);
        // The launcher's own social provider must be the one the game uses as its platform
        // services.
        assertSame(launcher.socialProvider, ClickerGame.platformServices);
        assertTrue(ClickerGame.getGameServices() instanceof GoogleGamesManager);
        assertTrue(game.getEventListener() instanceof AlarmNotifier);
        assertEquals("a1b2c3d4e5f60718", ClickerGame.deviceInfo.getAndroidId());

        // VKServer.reset clears the in-memory VK, so the login below starts logged out; the
        // launcher must pass a LOGIN_REQUEST_CODE result on to VK for isLoggedIn to turn true.
        VKServer.reset();
        launcher.onActivityResult(VKSdk.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(VKSdk.isLoggedIn());
    }

    @Test
    public void theStartReportsTheInstallAndTheDeviceOnceToTheGameServer() throws Exception {
        // The referrer broadcast arrives before the game starts, so the start has an install
        // referrer to report.
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("referrer", "utm_source=shop"));
        start(12);
        List<String> installs = new ArrayList<String>(), devices = new ArrayList<String>();
        // The reports are sent away from the test thread, so this polls up to 500 times, 10 ms
        // apart (about 5 s), until both kinds appear; the lists are cleared and rebuilt from
        // everything received at /school on each pass, so one report is never counted twice.
        for (int i = 0; i < 500 && (installs.isEmpty() || devices.isEmpty()); i++) {
            Thread.sleep(10);
            installs.clear();
            devices.clear();
            for (Map<String, String> report : AndroidGame.server().received("/school")) {
                if (report.containsKey("install") && report.get("install").contains("utm_source=shop")) installs.add(report.get("install"));
                // A device report is a map whose only key is "device"; a report carrying other
                // keys as well is not counted here.
                if (report.keySet().equals(Collections.singleton("device")) && report.get("device").contains("utm_source=shop")) devices.add(report.get("device"));
            }
        }
        // Exactly one of each, both carrying the referrer, and the install report also carries the
        // device's Android id.
        assertEquals(1, installs.size());
        assertTrue(installs.get(0).contains("a1b2c3d4e5f60718"));
        assertEquals(1, devices.size());
    }

    @Test
    public void pauseSchedulesTheRemindersAndAFiredOneIsShown() throws Exception {
        long noon = start(12);
        game.pause();
        List<Long> times = triggerTimes();
        // Pausing schedules eight reminders; with the clock at 12:00, three of them must fall at
        // 13:00, 15:00 and 20:00.
        assertEquals(8, times.size());
        assertTrue(times.contains(noon + hours(1)));
        assertTrue(times.contains(noon + hours(3)));
        assertTrue(times.contains(noon + hours(8)));

        // Firing the first scheduled alarm and settling the game must show exactly one
        // notification, titled "School Clicker" with the ALARM_MONSTERS text.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        AndroidGame.settle();
        NotificationManager manager = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("School Clicker", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TextKey.ALARM_MONSTERS.toString(), shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Resuming cancels every scheduled alarm and clears the notifications already shown.
        game.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void remindersDueAtNightWaitForTheMorning() throws Exception {
        long evening = start(20);
        game.pause();
        List<Long> times = triggerTimes();
        // Worked example: from 20:00, a reminder at +1 h (21:00) stays, none may fall from +3 h
        // (23:00) up to but not including 08:00, and one must be at exactly 08:00, 12 h later.
        long morning = evening + hours(12);
        assertTrue(times.contains(evening + hours(1)));
        assertTrue(times.contains(morning));
        for (long time : times) {
            assertFalse(time >= evening + hours(3) && time < morning);
        }
    }

    @Test
    public void notificationsAreOffWhenThePlayerTurnedThemOff() throws Exception {
        start(12);
        // With POST_NOTIFICATIONS granted, isEnabled rests on the system switch alone, so turning
        // notifications off in NotificationManager must make it false.
        shadowOf(launcher).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(game.getEventListener().isEnabled());
        shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(game.getEventListener().isEnabled());
    }

    /** The game as the launcher builds it, on a clock standing at the given hour of a day. */
    private long start(int hour) throws Exception {
        // The instant is hour:00 on a fixed day in the default time zone; both time methods of the
        // clock return it, so every time the game reads is this instant.
        final long now = new GregorianCalendar(2030, Calendar.JANUARY, 15, hour, 0).getTimeInMillis();
        ClickerGame.clock = new Clock() {
            @Override
            public long currentTimeMillis() {
                return now;
            }

            @Override
            public long now() {
                return now;
            }
        };
        // get() without create() does not run the activity's onCreate; AndroidGame.setUp and run
        // build and run the game from createGame instead.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        AndroidGame.setUp(launcher);
        game = AndroidGame.run(launcher.createGame());
        alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        return now;
    }

    private List<Long> triggerTimes() {
        List<Long> times = new ArrayList<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    /**
     * The long constant keeps the product in long arithmetic, e.g. hours(12) = 43,200,000 ms; in
     * int, any count over 596 would overflow.
     */
    private static long hours(int count) {
        return count * 3600000L;
    }
}
