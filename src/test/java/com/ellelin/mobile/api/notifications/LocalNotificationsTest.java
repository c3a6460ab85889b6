/*
 * Tests local notifications end to end: scheduling sets an alarm and a stored entry, firing an
 * alarm posts the notification, cancelling removes both, and a restart reloads only what hasn't
 * expired. start builds the launcher activity with the API's init hooked in before onCreate. drain
 * waits for the work the API hands to the rendering thread, so every change must be drained before
 * alarms or stored entries are checked. The handles from getLocalNotifications differ from the ids
 * given to scheduleLocalNotification, and handle finds one by its due time.
 */
package com.ellelin.mobile.api.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.abc.abc.Game;
import com.abc.abc.MainActivity;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    // Seconds in 2033, 2100 and the past 2020; SOON's and PAST's broadcast ids come out negative.
    private static final long SOON = 2000003600L, LATER = 4102452000L, PAST = 1600003600L;

    /** The launcher activity, with AndroidNotificationsApi.init called before its onCreate. */
    static MainActivity start() throws Exception {
        // Preferences use the real application context, so stored entries survive the second start
        // in the same test.
        Game game = Game.start(AndroidNotificationsApi.class, () -> AndroidNotificationsApi.init(
                new AndroidPreferences(RuntimeEnvironment.getApplication()), "sender", "ic_launcher"));
        // Drains init's queued work before the test schedules anything.
        drain();
        return game.activity;
    }

    /** Waits until the GL thread has run the work queued before. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only when the rendering thread reaches this task, after everything
        // queued before it; the 5-second wait fails the test instead of hanging.
        new RenderingThreadRunner().run(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Then runs the main-looper work the rendering thread posted.
        Game.idle();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        // Robolectric's record of the alarms set so far, each with its trigger time and
        // PendingIntent.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static ShadowNotificationManager shown(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static SharedPreferences stored(Context context) {
        // The preferences file the tests read for NOTIFICATION_<handle> entries and the NHK key.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The handle getLocalNotifications gives for the notification due at that time. */
    private static int handle(long seconds) {
        // Linear scan that returns -1 when no notification is due at that time, for example once
        // it has been dropped.
        for (int id : AndroidNotificationsApi.getLocalNotifications()) {
            if (AndroidNotificationsApi.getLocalNotificationTime(id) == seconds * 1000) {
                return id;
            }
        }
        return -1;
    }

    private static MainActivity startAndScheduleTwo() throws Exception {
        MainActivity activity = start();
        // Returns the id it was given; the null icon falls back to init's "ic_launcher", as
        // scheduleQueryAndFire checks.
        assertEquals(1, AndroidNotificationsApi.scheduleLocalNotification(1, SOON, "Title 1", "Text 1", null));
        AndroidNotificationsApi.scheduleLocalNotification(2, LATER, "Title 2", "Text 2", "icon2");
        // Alarms are set on the rendering thread, so they exist only after this drain.
        drain();
        return activity;
    }

    @Test
    public void scheduleQueryAndFire() throws Exception {
        MainActivity activity = startAndScheduleTwo();
        assertEquals(2, alarms(activity).size());
        assertEquals(2, AndroidNotificationsApi.getLocalNotifications().length);
        int first = handle(SOON);
        assertEquals("Title 1", AndroidNotificationsApi.getLocalNotificationTitle(first));
        assertEquals("Text 1", AndroidNotificationsApi.getLocalNotificationMessage(first));
        assertEquals("ic_launcher", AndroidNotificationsApi.getLocalNotificationIcon(first));
        assertEquals("icon2", AndroidNotificationsApi.getLocalNotificationIcon(handle(LATER)));
        // Stored as id;millis;icon;title;text under a key made from the handle, not the id.
        assertEquals("1;" + SOON * 1000 + ";ic_launcher;Title 1;Text 1", stored(activity).getString("NOTIFICATION_" + first, null));

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(activity)) {
            if (alarm.triggerAtTime == SOON * 1000) {
                // Fires SOON's alarm directly; Game.idle then delivers the broadcast, which posts
                // the notification under its scheduled id 1.
                alarm.operation.send();
            }
        }
        Game.idle();
        Notification posted = shown(activity).getNotification(1);
        assertEquals("Title 1", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 1", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shown(activity).size());
    }

    @Test
    public void cancelRemovesAlarmAndStoredEntry() throws Exception {
        MainActivity activity = startAndScheduleTwo();
        int first = handle(SOON), second = handle(LATER);
        // Cancelling goes by scheduled id: true for id 1, false for id 3, which was never
        // scheduled.
        assertTrue(AndroidNotificationsApi.cancelLocalNotification(1));
        assertFalse(AndroidNotificationsApi.cancelLocalNotification(3));
        // The handle list changes at once, but alarms and stored entries change only after drain.
        assertArrayEquals(new int[] {second}, AndroidNotificationsApi.getLocalNotifications());
        drain();
        assertEquals(1, alarms(activity).size());
        assertEquals(LATER * 1000, alarms(activity).get(0).triggerAtTime);
        assertFalse(stored(activity).contains("NOTIFICATION_" + first));
        assertTrue(stored(activity).contains("NOTIFICATION_" + second));
    }

    @Test
    public void cancelAllClearsAlarmsEntriesAndShown() throws Exception {
        MainActivity activity = startAndScheduleTwo();
        // Firing one alarm first leaves a shown notification, so the test also proves cancelAll
        // removes shown ones.
        alarms(activity).get(0).operation.send();
        Game.idle();
        AndroidNotificationsApi.cancelAllLocalNotifications();
        drain();
        assertEquals(0, alarms(activity).size());
        assertEquals(0, shown(activity).size());
        assertEquals(0, AndroidNotificationsApi.getLocalNotifications().length);
        for (String key : stored(activity).getAll().keySet()) {
            // Neither a NOTIFICATION_ entry nor the NHK key may remain.
            assertFalse(key, key.startsWith("NOTIFICATION_") || key.equals("NHK"));
        }
    }

    @Test
    public void restartReloadsUnexpiredAndDropsExpired() throws Exception {
        start();
        AndroidNotificationsApi.scheduleLocalNotification(1, SOON, "Title 1", "Text 1", null);
        AndroidNotificationsApi.scheduleLocalNotification(2, PAST, "Title 2", "Text 2", null);
        drain();
        // Read before the restart, because the expired notification is no longer listed
        // afterwards.
        int past = handle(PAST);
        // The second start runs init again, which reloads from the entries stored by the first.
        MainActivity activity = start();
        int soon = handle(SOON);
        // Only the unexpired notification is reloaded, even though both were stored.
        assertArrayEquals(new int[] {soon}, AndroidNotificationsApi.getLocalNotifications());
        assertEquals("Title 1", AndroidNotificationsApi.getLocalNotificationTitle(soon));
        // NHK holds the stored handles as a string; with one handle left it equals that number.
        assertEquals(String.valueOf(soon), stored(activity).getString("NHK", null));
        drain();
        // The expired entry's removal shows only after drain.
        assertFalse(stored(activity).contains("NOTIFICATION_" + past));
        // The unexpired one is set and stored again, so it fires and survives the next start.
        assertEquals(1, alarms(activity).size());
        assertEquals(SOON * 1000, alarms(activity).get(0).triggerAtTime);
        assertTrue(stored(activity).contains("NOTIFICATION_" + soon));
    }
}
