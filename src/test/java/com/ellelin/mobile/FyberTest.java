/*
 * Tests the rewarded-video flow against a fake requester. An ad intent is queued, and an offer
 * request then reports through the engine log whether an ad is available. Playing the ad starts a
 * helper activity, and that activity's result becomes the engine's result code. Each test starts
 * the game, creates the engine log after the start and initializes the provider. The queued ads
 * are cleared after every test.
 */
package com.ellelin.mobile;

import android.app.Activity;
import android.content.Intent;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.fyber.requesters.RewardedVideoRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FyberTest {
    /**
     * The same intent is queued as the ad and is expected as the screen that the helper activity
     * opens.
     */
    private final Intent ad = new Intent("com.fyber.ads.SHOW_VIDEO");
    private Game game;
    private EngineLog engine;

    @Before
    public void start() {
        game = Game.start();
        // Created after the start, so only calls from the ad flow are seen.
        engine = new EngineLog();
        FyberSDKProvider.Initializer.init("app-id", "app-key", "token");
        // Lets the work posted by init finish before a test asks for offers.
        Game.idle();
    }

    @After
    public void clear() {
        RewardedVideoRequester.clear();
    }

    /**
     * ptr identifies the listener in the engine log; result is 0 when an ad was queued and 1 when
     * none was, as the tests below use it.
     */
    private void offer(long ptr, int result) throws InterruptedException {
        FyberSDKProvider.INSTANCE().askForOffers(new NativeOffersResultListener(ptr));
        engine.await("NativeOffersResultListener.onResult(" + ptr + ", " + result + ")");
    }

    /** Plays the offered video; the engine's result for ptr follows the ad screen's result. */
    private void play(long ptr, int resultCode, String status) {
        assertTrue(FyberSDKProvider.INSTANCE().playVideoAdWithListener(new NativeAdsResultListener(ptr)));
        // The provider must have started the helper activity from the game's activity.
        Intent start = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(FyberSDKActivity.class.getName(), start.getComponent().getClassName());
        FyberSDKActivity screen = Robolectric.buildActivity(FyberSDKActivity.class, start).setup().get();
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ad.getAction(), shown.intent.getAction());
        shadowOf(screen).receiveResult(shown.intent, resultCode,
                status == null ? null : new Intent().putExtra("ENGAGEMENT_STATUS", status));
        // The helper finishes itself once the result arrives.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playsAnOfferedVideo() throws Exception {
        RewardedVideoRequester.putAd(ad);
        offer(21, 0);
        assertTrue(FyberSDKProvider.INSTANCE().getAdsAvailable());
        play(22, Activity.RESULT_OK, "CLOSE_FINISHED");
        // A finished ad with RESULT_OK maps to 0.
        engine.await("NativeAdsResultListener.onResult(22, 0)");
        FyberSDKProvider.INSTANCE().showIntegrityUi();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withoutAdReportsNotAvailableAndPlayFails() throws Exception {
        offer(23, 1);
        assertFalse(FyberSDKProvider.INSTANCE().getAdsAvailable());
        FyberSDKProvider.INSTANCE().playVideoAdWithListener(new NativeAdsResultListener(24));
        engine.await("NativeAdsResultListener.onResult(24, 2)");
        // With no ad, the play result is 2 and no activity starts.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void reportsAbortedAndCancelledVideos() throws Exception {
        RewardedVideoRequester.putAd(ad);
        offer(25, 0);
        play(26, Activity.RESULT_OK, "CLOSE_ABORTED");
        // An aborted ad maps to 1.
        engine.await("NativeAdsResultListener.onResult(26, 1)");
        // A fresh offer is requested before the second play.
        offer(27, 0);
        play(28, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED with no data maps to 2.
        engine.await("NativeAdsResultListener.onResult(28, 2)");
    }
}
