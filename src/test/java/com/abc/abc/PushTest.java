/*
 * Tests push handling. A broadcast with a JSON payload should raise notification 110 with its
 * title and text and log a feedback line. The exception is subtype "box" when a certain package is
 * installed. Tapping the notification opens the URL of the most recent push. startAndPush starts a
 * fresh game, optionally installs a package, sends the broadcast and idles the looper before it
 * returns the notification manager's shadow.
 */
package com.abc.abc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.igexin.sdk.PushConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Two payload URLs, so a test can tell which push a tap acted on.
     */
    private static final String URL = "https://example.com/sale", RAID = "https://example.com/raid";

    /** The game started, then the push service's message broadcast with a payload of that subtype and URL. */
    private static ShadowNotificationManager startAndPush(String subtype, String installed, String url) throws Exception {
        // The listener list is static, so entries left by earlier tests' activities are removed
        // first.
        ListenerManager.notificationListener.clear();
        Game game = Game.start();
        if (installed != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            // The package is installed before the broadcast so the handler sees it when it decides
            // whether to show the push.
            shadowOf(game.activity.getPackageManager()).installPackage(info);
        }
        String payload = "{\"title\":\"Sale\",\"content\":\"Today\",\"srcurl\":\"" + url + "\",\"subtype\":\"" + subtype + "\"}";
        game.activity.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE")
                .setPackage(game.activity.getPackageName())
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra("taskid", "T1")
                .putExtra("messageid", "M1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Delivers the broadcast, and any work it posts, before the notification manager is
        // inspected.
        Game.idle();
        return shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean feedback() {
        // True when the tag's log holds the exact feedback line for task T1 and message M1.
        return ShadowLog.getLogsForTag("Getui").stream().anyMatch(l -> l.msg.equals("feedback taskid T1 messageid M1 actionid 90002"));
    }

    @Test
    public void pushIsShownWithFeedback() throws Exception {
        Notification shown = startAndPush("news", null, URL).getNotification(110);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A push that is shown also sends the feedback.
        assertTrue(feedback());
    }

    @Test
    public void boxPushIsNotShownWithGameCenterInstalled() throws Exception {
        // Nothing is shown and no feedback is logged.
        assertEquals(0, startAndPush("box", "com.m4399.gamecenter", URL).size());
        assertFalse(feedback());
    }

    @Test
    public void tapOpensTheLatestPushsUrl() throws Exception {
        startAndPush("news", null, URL);
        // Both pushes use notification id 110, so the second replaces the first, and its content
        // intent is the one tapped.
        Intent tap = shadowOf(startAndPush("news", null, RAID).getNotification(110).contentIntent).getSavedIntent();
        ClickReceiver click = Robolectric.buildActivity(ClickReceiver.class, tap).create().get();
        Intent view = shadowOf(click).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tap opens the second push's URL, not the first one's.
        assertEquals(Uri.parse(RAID), view.getData());
    }
}
