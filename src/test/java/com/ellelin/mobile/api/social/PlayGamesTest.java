/*
 * Exercises the Play Games wrapper against Games: startup and on-demand sign-in, profile fields,
 * achievements and leaderboards. Each test starts the launcher with
 * AndroidSocialGamingNetworkApi.init run before onCreate, so the startup sign-in has already begun
 * when the test body runs. Games.reset before and after each test clears its static accounts and
 * scores. signIn gives Games an account and waits for the success call, which most tests need
 * first.
 */
package com.ellelin.mobile.api.social;

import android.app.Activity;
import android.content.Context;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.abc.abc.MainActivity;
import com.google.android.gms.common.StandInSignInActivity;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Kept so a test can move the activity through its lifecycle again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EngineLog engine;

    /** The engine's AndroidSocialGamingNetworkApi.init() runs between the activity's construction and its onCreate. */
    @Before
    public void start() throws Exception {
        Games.reset();
        Game game = Game.start(AndroidSocialGamingNetworkApi.class, AndroidSocialGamingNetworkApi::init);
        controller = game.controller;
        activity = game.activity;
        engine = new EngineLog();
    }

    @After
    public void reset() {
        Games.reset();
    }

    private void signIn() throws InterruptedException {
        // The account that the next sign-in will receive.
        Games.signInAccount("player-1", "Ann");
        AndroidSocialGamingNetworkApi.signIn(new NativeSignInListener(71));
        engine.await("NativeSignInListener.NativeonSuccess(71)");
    }

    @Test
    public void cancelledStartupSignInFailsWaitingListenersAndTurnsStartupSignInOff() throws Exception {
        // With no account given yet, startup sign-in asks for a resolution by starting
        // StandInSignInActivity for a result.
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StandInSignInActivity.class.getName(), resolution.intent.getComponent().getClassName());
        assertEquals(4, resolution.requestCode);
        // Sign-ins made while that screen is open wait for it instead of starting another, as the
        // null check below shows.
        AndroidSocialGamingNetworkApi.signIn(new NativeSignInListener(61));
        AndroidSocialGamingNetworkApi.signIn(new NativeSignInListener(62));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Cancelling the resolution fails every waiting listener.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        engine.await("NativeSignInListener.NativeonFail(61)");
        engine.await("NativeSignInListener.NativeonFail(62)");

        Games.signInAccount("player-1", "Ann");
        // Even with an account available, a full lifecycle restart does not sign in, because the
        // cancel turned startup sign-in off.
        controller.pause().stop().start().resume();
        assertFalse(AndroidSocialGamingNetworkApi.isSignedIn());
    }

    @Test
    public void signInWhenSignedInSucceedsAndAClosedAchievementsScreenKeepsStartupSignIn() throws Exception {
        signIn();
        AndroidSocialGamingNetworkApi.signIn(new NativeSignInListener(72));
        // A sign-in while already signed in succeeds without a new screen.
        engine.await("NativeSignInListener.NativeonSuccess(72)");

        // Discards the startup sign-in request so the next one read is the achievements screen.
        shadowOf(activity).getNextStartedActivityForResult(); // the startup sign-in screen
        AndroidSocialGamingNetworkApi.displayAchievements();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Achievements.REQUEST_ACHIEVEMENTS, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // A cancelled achievements screen leaves the startup sign-in flag set, unlike a cancelled
        // sign-in.
        assertTrue(activity.getSharedPreferences("GOOGLE_PLAY_SERVICES_HELPER", Context.MODE_PRIVATE).getBoolean("STARTUP_SIGN_IN_REQUIRED_KEY", false));
    }

    @Test
    public void signInAndOutAnswerProfile() throws Exception {
        assertFalse(AndroidSocialGamingNetworkApi.isSignedIn());
        signIn();
        assertTrue(AndroidSocialGamingNetworkApi.isSignedIn());
        assertEquals("player-1", AndroidSocialGamingNetworkApi.getProfileId());
        assertEquals("Ann", AndroidSocialGamingNetworkApi.getProfileFirstName());
        // No last name was given to signInAccount, so it reads as null; after sign-out the id and
        // first name become empty strings.
        assertNull(AndroidSocialGamingNetworkApi.getProfileLastName());

        AndroidSocialGamingNetworkApi.signOut();
        assertFalse(AndroidSocialGamingNetworkApi.isSignedIn());
        assertEquals("", AndroidSocialGamingNetworkApi.getProfileId());
        assertEquals("", AndroidSocialGamingNetworkApi.getProfileFirstName());
    }

    @Test
    public void achievementsProgressSumsIncrementsMadeWhileSignedIn() throws Exception {
        // Made before sign-in, so it is dropped.
        AndroidSocialGamingNetworkApi.incrementAchievements("steps", 4, 0);
        signIn();
        AndroidSocialGamingNetworkApi.unlockAchievements("first");
        AndroidSocialGamingNetworkApi.incrementAchievements("steps", 2, 0);
        AndroidSocialGamingNetworkApi.incrementAchievements("steps", 3, 0);
        // The negative increment is ignored, leaving 2 + 3 = 5; the 4 from before sign-in never
        // counts.
        AndroidSocialGamingNetworkApi.incrementAchievements("steps", -1, 0);
        AndroidSocialGamingNetworkApi.forceLoadAchievements();
        assertEquals(5, AndroidSocialGamingNetworkApi.getAchievementsProgress("steps", 10));
        // An unlocked, non-incremented achievement reports 0 progress.
        assertEquals(0, AndroidSocialGamingNetworkApi.getAchievementsProgress("first", 1));
    }

    @Test
    public void leaderboardsKeepOnlyPositiveScoresMadeWhileSignedIn() throws Exception {
        // Dropped because no one is signed in; 0 and -3 below are not kept either, so there is no
        // best score until 30.
        AndroidSocialGamingNetworkApi.submitLeaderboardsScore("board", 50);
        signIn();
        AndroidSocialGamingNetworkApi.submitLeaderboardsScore("board", 0);
        AndroidSocialGamingNetworkApi.submitLeaderboardsScore("board", -3);
        assertNull(Games.Leaderboards.getBestScore("board"));
        AndroidSocialGamingNetworkApi.submitLeaderboardsScore("board", 30);
        assertEquals(Long.valueOf(30), Games.Leaderboards.getBestScore("board"));
    }
}
