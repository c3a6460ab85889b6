/*
 * Describes one local notification: a uid, a fire time in milliseconds, an icon, a title and a
 * message. It schedules or cancels an AlarmManager broadcast to NotificationReceiver, and saves or
 * removes itself as a semicolon-joined string in Preferences. The int derived from time and uid
 * serves as both the PendingIntent request code and the storage key suffix. So schedule, cancel,
 * store and remove find the same alarm and entry only while time and uid stay unchanged.
 */
package com.ellelin.mobile.api.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ellelin.mobile.platform.Preferences;

import java.util.Date;

public final class AndroidNotification {

    private int    uid      = -1;
    private long   time     = 0;
    private final String icon;
    private final String title;
    private final String message;

    public AndroidNotification(int uid, long millis, String title, String message, String icon) {
        this.uid     = uid;
        this.time    = millis;
        this.icon    = icon;
        this.title   = title;
        this.message = message;
    }

    /**
     * The int cast keeps only the low 32 bits of (time << 8) + uid. For example, time 1000 and uid
     * 5 give 256000 + 5 = 256005. Two notifications with equal time and uid share an id, and so
     * share an alarm and a storage key.
     */
    private int broadcastUid() { return (int)((time << 8) + uid); }

    private static AndroidNotification deserialize(String s) {

        // At most five fields, so a message may hold ';'. Missing trailing fields fall back to
        // the getOrElse defaults.
        String[] split     = s.split(";", 5);
        // The uid is parsed as a long and narrowed to int. Text that is not a number throws
        // NumberFormatException, which fromString catches.
        int      uid       = Long.valueOf(getOrElse(split, 0, "0")).intValue();
        // A missing time field becomes -1, which isExpired then reports as already past.
        long     time      = Long.valueOf(getOrElse(split, 1, "-1"));
        String   icon      = getOrElse(split, 2, null);
        String   title     = getOrElse(split, 3, null);
        String   message   = getOrElse(split, 4, null);

        return new AndroidNotification(uid, time, title, message, icon);
    }

    private static AndroidNotification deserializeOldFormat(String s) {
        return null;
    }

    /**
     * The uid argument is used only by the fallback path. A normal parse takes the uid from the
     * string itself. The fallback reads the first field as the time. If that field is not a number
     * either, the exception propagates to the caller.
     */
    public static AndroidNotification fromString(int uid, String s) {

        AndroidNotification notification;
        try {
            notification = deserialize(s);
        }
        catch (Exception e) {
            notification = new AndroidNotification(
                    uid,
                    Long.valueOf(s.split(";")[0]),
                    "",
                    "",
                    "");
        }
        return notification;
    }

    private PendingIntent generatePendingIntent(Context context, Intent intent) {
        // FLAG_UPDATE_CURRENT reuses a pending intent with the same request code and replaces its
        // extras. Intent matching ignores extras, so the bare intent in cancel matches the alarm
        // set by schedule.
        return PendingIntent.getBroadcast(context, broadcastUid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static String getOrElse(String[] arr, int i, String defaultValue) {
        return arr.length > i ? arr[i] : defaultValue;
    }

    /**
     * Produces uid;time;icon;title;message. The message is last so the five-way split in
     * deserialize keeps any ';' it contains. A null field is written as the text "null" and is
     * read back as that text.
     */
    private static String serialize(AndroidNotification notification) {
        return String.valueOf(notification.uid) + ";" +
                notification.time + ";" +
                notification.icon + ";" +
                notification.title + ";" +
                notification.message;
    }

    public void cancel(Context context) {

        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = generatePendingIntent(context, intent);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public int getBroadcastId() {
        return broadcastUid();
    }

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public boolean isExpired() {
        // Strictly after: a notification whose time equals the current millisecond still counts as
        // pending.
        return System.currentTimeMillis() > time;
    }

    public void remove(Preferences preferences) {
        // Uses the same key as store, so it only finds the entry while the broadcast id is
        // unchanged.
        preferences.removePreference(AndroidNotificationsSdk.HANDLE_PREFIX + getBroadcastId());
    }

    public void schedule(Context context) {

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("notification-id", uid);
        intent.putExtra("notification-time", time);
        intent.putExtra("notification-title", title);
        intent.putExtra("notification-message", message);
        intent.putExtra("notification-icon", icon);
        intent.putExtra("activity-class", context.getClass().getName());

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at this wall-clock time in milliseconds and wakes the device if it is
        // asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, generatePendingIntent(context, intent));
    }

    public void store(Preferences preferences) {

        String notification = serialize(this);
        preferences.putStringPreference(AndroidNotificationsSdk.HANDLE_PREFIX + getBroadcastId(), notification);
    }

    @Override
    public String toString() {

        return "{" +
                "uid="             + uid +
                ", time="          + time +
                ", icon="          + icon +
                ", title="         + title +
                ", message="       + message +
                ", date="          + new Date(time) +
                '}';
    }

    public int uid() {
        return uid;
    }
}
