/*
 * Tests AndroidFacebookApi login, profile, page visits and statistics, with engine callbacks
 * captured by EngineLog. A login starts a login activity for result, and the test replies through
 * receiveResult. The ids given to the Native listener objects appear in the recorded callback
 * text. AccessToken and Profile hold process-wide current values, so logOut clears both after each
 * test to keep tests independent.
 */
package com.ellelin.mobile.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.abc.abc.MainActivity;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.StandInLoginActivity;
import com.facebook.internal.ImageDownloader;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private MainActivity activity;
    private EngineLog engine;

    /** The engine's AndroidFacebookApi.init() runs between the activity's construction and its onCreate. */
    @Before
    public void start() throws Exception {
        activity = Game.start(AndroidFacebookApi.class, AndroidFacebookApi::init).activity;
        // Created after the game starts, so it records only callbacks caused by the test's own
        // actions.
        engine = new EngineLog();
    }

    @After
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Takes the next activity started for result and checks that it is the login screen with the
     * LoginManager request code. Returns it so the test can reply to it.
     */
    private ShadowActivity.IntentForResult loginScreen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StandInLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(LoginManager.REQUEST_CODE, started.requestCode);
        return started;
    }

    @Test
    public void cancelledLoginFailsTheListenerAndAnEarlierWaitingOne() throws Exception {
        assertFalse(AndroidFacebookApi.isLoggedIn());
        AndroidFacebookApi.login(new NativeLoginListener(11));
        ShadowActivity.IntentForResult first = loginScreen();
        // A second login while one is waiting fails the earlier listener (11) at once and opens a
        // new login screen.
        AndroidFacebookApi.login(new NativeLoginListener(12));
        engine.await("NativeLoginListener.NativeonFail(11)");
        loginScreen();
        // The reply is made to the first screen's intent, yet the cancellation fails listener 12,
        // the one still waiting.
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        engine.await("NativeLoginListener.NativeonFail(12)");
        assertFalse(AndroidFacebookApi.isLoggedIn());
    }

    @Test
    public void loginSetsTheProfileAndLogoutClearsIt() throws Exception {
        Profile ann = new Profile("42", "Ann", "Lee");
        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The picture is registered under the 100x100 picture URI, which is the lookup
        // getProfilePicture must make to find it.
        ImageDownloader.setPicture(ann.getProfilePictureUri(100, 100), face);
        AndroidFacebookApi.addListener(new NativeProfileListener(21));
        AndroidFacebookApi.login(new NativeLoginListener(22));
        shadowOf(activity).receiveResult(loginScreen().intent, Activity.RESULT_OK,
                LoginManager.resultIntentFor(new AccessToken("token-1"), ann));
        engine.await("NativeLoginListener.NativeonSuccess(22)");
        engine.await("NativeProfileListener.NativeonChanged(21)");
        assertTrue(AndroidFacebookApi.isLoggedIn());
        assertEquals("42", AndroidFacebookApi.getId());
        assertEquals("Ann", AndroidFacebookApi.getFirstName());
        assertEquals("Lee", AndroidFacebookApi.getLastName());
        assertEquals("token-1", AndroidFacebookApi.getAccessToken());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The bitmap is expected back PNG-encoded at quality 100, so the reference bytes are
        // produced the same way.
        assertArrayEquals(png.toByteArray(), AndroidFacebookApi.getProfilePicture());
        ImageDownloader.setPicture(ann.getProfilePictureUri(100, 100), null);
        // With the picture unregistered and a different profile current, no bitmap is found and
        // null is returned.
        Profile.setCurrentProfile(new Profile("43", "Bo", "Ray"));
        assertNull("a profile without a picture", AndroidFacebookApi.getProfilePicture());

        AndroidFacebookApi.login(new NativeLoginListener(23));
        // While already logged in, login opens no login screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A fresh log proves that logout itself fires the profile-changed callback for listener
        // 21.
        EngineLog afterLogout = new EngineLog();
        AndroidFacebookApi.logout();
        afterLogout.await("NativeProfileListener.NativeonChanged(21)");
        assertFalse(AndroidFacebookApi.isLoggedIn());
        assertNull(AndroidFacebookApi.getId());
        assertNull(AndroidFacebookApi.getAccessToken());
    }

    /**
     * A token without a profile still succeeds the listener, but isLoggedIn also requires a
     * profile.
     */
    @Test
    public void tokenWithoutProfileIsNotLoggedIn() throws Exception {
        AndroidFacebookApi.login(new NativeLoginListener(31));
        shadowOf(activity).receiveResult(loginScreen().intent, Activity.RESULT_OK,
                LoginManager.resultIntentFor(new AccessToken("token-2"), null));
        engine.await("NativeLoginListener.NativeonSuccess(31)");
        assertFalse(AndroidFacebookApi.isLoggedIn());
    }

    @Test
    public void visitFacebookOnlyWithAnAppForThePage() {
        assertFalse(AndroidFacebookApi.canVisitFacebook("https", "www.facebook.com/page1"));
        AndroidFacebookApi.visitFacebook("https", "www.facebook.com/page1");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/page1"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "Page";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, app);
        assertTrue(AndroidFacebookApi.canVisitFacebook("https", "www.facebook.com/page1"));
        AndroidFacebookApi.visitFacebook("https", "www.facebook.com/page1");
        assertEquals(Uri.parse("fb://page/page1"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void statisticsLogEventsAndPurchases() {
        AndroidFacebookApi.initStatistics("app-1");
        // Event parameters are flat key/value pairs. iap_transaction is logged as a purchase with
        // price and currency, and any other event is logged with a Bundle of its pairs.
        AndroidFacebookApi.emitStatisticsEvent("level_up", new String[]{"level", "3"});
        AndroidFacebookApi.emitStatisticsEvent("iap_transaction", new String[]{"price", "1.99", "currency", "USD"});
        assertEquals("app-1: event level_up Bundle[{level=3}]", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        assertEquals("app-1: purchase 1.99 USD", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
    }
}
