/*
 * Posts a local notification when a broadcast arrives, building it from the intent's extras: icon
 * name, id, time, title, message and the class name of the activity to open on tap.
 * AndroidNotificationIntent.create builds the Notification, and NotificationManager posts it under
 * the same id, so a later broadcast with that id replaces the shown notification. Any exception
 * along the way is logged and nothing is posted, for example an unknown activity class name from
 * Class.forName.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION_ICON = "notification-icon";
    public static final String NOTIFICATION_TIME = "notification-time";
    public static final String NOTIFICATION_TITLE = "notification-title";
    public static final String NOTIFICATION_MESSAGE = "notification-message";
    public static final String ACTIVITY_CLASS = "activity-class";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getIdentifier returns 0 when no mipmap of that name exists. The launcher icon id
            // looked up below is passed alongside it to create.
            int iconResId = context.getResources().getIdentifier(intent.getStringExtra(NOTIFICATION_ICON), "mipmap", context.getPackageName());
            // A missing id extra gives 0, so such broadcasts all share one notification slot.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            int defaultIconId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

            Intent notificationIntent = new Intent(context, Class.forName(intent.getStringExtra(ACTIVITY_CLASS)));
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The notification id doubles as the request code, so each id keeps its own pending
            // intent. FLAG_UPDATE_CURRENT refreshes an existing one with the same id instead of
            // keeping its old extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The shown time falls back to the current time when the broadcast carries none.
            Notification notification = AndroidNotificationIntent.create(context, id, iconResId, defaultIconId,
                    intent.getStringExtra(NOTIFICATION_TITLE), intent.getStringExtra(NOTIFICATION_MESSAGE),
                    contentIntent, intent.getLongExtra(NOTIFICATION_TIME, System.currentTimeMillis()));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
            // The result code is set only after the notification was posted.
            setResultCode(Activity.RESULT_OK);
        } catch (Exception e) {
            Log.e("NotificationReceiver", "Local notification not posted", e);
        }
    }
}
