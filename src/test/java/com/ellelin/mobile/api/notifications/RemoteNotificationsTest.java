/*
 * Covers registration for local and remote notifications through native listeners, and the display
 * of incoming push messages. Remote registration fails until GoogleCloudMessaging is given a token
 * and then reports that token; the token is static, so finally clears it for later tests. Pushes
 * are broadcast straight to GoogleCloudMessagingReceiver, which shows a notification only when the
 * message has no userId or one that matches the stored user.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.abc.abc.MainActivity;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.platform.Preferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationsTest {

    @Test
    public void registration() throws Exception {
        LocalNotificationsTest.start();
        EngineLog engine = new EngineLog();
        // Local registration needs no token and succeeds right away.
        AndroidNotificationsApi.registerLocalNotifications(new NativeLocalRegistrationListener(5));
        engine.await("NativeLocalRegistrationListener.NativeonSuccess(5)");
        AndroidNotificationsApi.registerRemoteNotification(new NativeRemoteRegistrationListener(6));
        engine.await("NativeRemoteRegistrationListener.NativeonFail(6)");
        GoogleCloudMessaging.giveToken("token-7");
        try {
            AndroidNotificationsApi.registerRemoteNotification(new NativeRemoteRegistrationListener(7));
            engine.await("NativeRemoteRegistrationListener.NativeonSuccess(7, \"token-7\")");
        } finally {
            GoogleCloudMessaging.giveToken(null);
        }
    }

    /**
     * Title and text travel in gcm.notification.* extras; the text key is a parameter so both the
     * text and body keys get covered.
     */
    private static void push(Context context, String id, String textKey, String user) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(context, GoogleCloudMessagingReceiver.class)
                .putExtra("gcm.notification.title", "Title " + id)
                .putExtra(textKey, "Text " + id)
                .putExtra("notificationId", id)
                .putExtra("userId", user));
        // Delivers the broadcast to the receiver before the caller checks what was shown.
        Game.idle();
    }

    @Test
    public void pushIsShownToItsUserOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver compares each message's userId with this stored user.
        new AndroidPreferences(context).putStringPreference(Preferences.USER, "u1");
        push(context, "a", "gcm.notification.text", null);
        push(context, "b", "gcm.notification.text", "u2");
        push(context, "c", "gcm.notification.body", "u1");
        ShadowNotificationManager shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // a has no user and c matches u1, so both are shown; b is for u2 and is dropped.
        assertEquals(2, shown.size());
        // Notifications are posted under the hash code of the notificationId string.
        Notification a = shown.getNotification("a".hashCode());
        assertEquals("Title a", a.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text a", a.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shown.getNotification("b".hashCode()));
        // A message whose text is under the body key still gets its text shown.
        assertEquals("Text c", shown.getNotification("c".hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
