/*
 * Builds a system notification that dismisses itself on tap and opens the given pending intent.
 * The uid argument plays no part. Full defaults (sound, vibration and lights) apply only when the
 * given time falls between 08:00 and 21:59 on the device's clock. Otherwise only the lights
 * default is used.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AndroidNotificationIntent {

    private AndroidNotificationIntent() {}

    public static Notification create(Context context,
                                      int uid,
                                      int smallResId,
                                      int largeResId,
                                      String title,
                                      String message,
                                      PendingIntent pendingIntent,
                                      long time) {

        // GregorianCalendar uses the default time zone, so the hour is local. For example, a time
        // at 22:30 gives hour 22, which fails the < 22 test and leaves lights only.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(smallResId)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults((hourOfDay >= 8 && hourOfDay < 22)? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);

        // A resource id of 0 means no resource, as returned by getIdentifier when nothing matches.
        // In that case no large icon is set.
        if (largeResId != 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeResId));


        return builder.build();
    }
}
