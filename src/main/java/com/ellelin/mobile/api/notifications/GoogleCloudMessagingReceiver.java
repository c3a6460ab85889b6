/*
 * Shows an incoming push message as a system notification. It reads its own manifest meta-data for
 * the main activity class name and small icon resource. From the extras it takes the title, the
 * text (or body as a fallback), a notification id and an optional user id. The notification is
 * shown only when the meta-data exists, the title, text and id are non-empty, and any user id
 * equals "USER" in the app's private shared preferences. The id's hash serves as both the request
 * code and the notification id.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class GoogleCloudMessagingReceiver extends BroadcastReceiver {

    private static final String    ICON_RESOURCE_ID_KEY            = "com.ellelin.mobile.android.ICON_RESOURCE_ID";
    private static final String    MAIN_ACTIVITY_KEY               = "com.ellelin.mobile.android.MAIN_ACTIVITY";
    private static final String    MESSAGE_KEY                     = "gcm.notification.text";
    private static final String    MESSAGE_KEY_FALLBACK            = "gcm.notification.body";
    private static final String    NOTIFICATION_ID_KEY             = "notificationId";
    private static final String    TITLE_KEY                       = "gcm.notification.title";
    private static final String    UID_KEY                         = "userId";


    public static final String ACTIVITY_CLASS = "activity-class";

    private boolean notEmpty(final String str) {
        return str != null && !str.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        Bundle bundle;

        try {
            // metaData is null when the receiver declares no meta-data, which the check below
            // rejects. An unknown component returns here without setting a result code.
            bundle = context.getPackageManager().getReceiverInfo(new ComponentName(context, GoogleCloudMessagingReceiver.class), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        String uid     = extras.getString(UID_KEY);
        String title   = extras.getString(TITLE_KEY);
        String message = extras.getString(MESSAGE_KEY);
        if (message == null) {
            message    = extras.getString(MESSAGE_KEY_FALLBACK);
        }
        String notificationId = extras.getString(NOTIFICATION_ID_KEY);

        // Reads the signed-in user from the shared preferences file named after the package.
        String savedUid = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("USER", null);

        // A message with no user id is shown to anyone. With user id "42", it is shown only if the
        // saved user is also "42". A null or different saved user skips it, yet the result is
        // still OK.
        if (bundle != null &&
                notEmpty(title) &&
                notEmpty(message) &&
                notEmpty(notificationId) &&
                (!notEmpty(uid) || (notEmpty(savedUid) && notEmpty(uid) && savedUid.equals(uid)))) {

            try {

                // The same id string always yields the same int, so a repeated id replaces the
                // earlier notification. Different ids can still collide.
                int notificationUid = notificationId.hashCode();

                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        notificationUid,
                        new Intent(context, Class.forName(bundle.getString(MAIN_ACTIVITY_KEY))),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                int smallIconResource = bundle.getInt(ICON_RESOURCE_ID_KEY);
                // Returns 0 when the app has no ic_launcher mipmap, and the builder then skips the
                // large icon.
                int largeIconResource = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

                // Uses the time of receipt, so sound and vibration depend on the local hour when
                // the message arrives.
                Notification  notification  = AndroidNotificationIntent.create(context, notificationUid, smallIconResource, largeIconResource, title, message, pendingIntent, System.currentTimeMillis());
                // Updates posted under the same id do not sound or vibrate again while the
                // notification is still shown.
                notification.flags         |= Notification.FLAG_ONLY_ALERT_ONCE;

                ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationUid, notification);

            } catch (Exception e) {
                Log.e("GCMReceiver", "Notification not shown", e);
                return;
            }
        }

        // RESULT_OK is set unless showing the notification failed.
        setResultCode(Activity.RESULT_OK);
    }
}
