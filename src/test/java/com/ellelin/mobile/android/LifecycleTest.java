/*
 * Checks that each activity transition maps to its own engine call and that a listener added later
 * hears every transition after it joins. Pause alone gives onPause, and a resume after it gives
 * onUnpause. Pause plus stop gives onSuspend, and a restart with resume gives onResume.
 */
package com.ellelin.mobile.android;

import android.content.Intent;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pause, resume, suspend, unpause and stop reach the engine and every listener. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void lifecycleReachesEngineAndListeners() throws Exception {
        Game game = Game.start().surface();
        final List<String> heard = new ArrayList<>();
        // Added after setup, so the first create, start and resume are not heard.
        game.activity.addListener(new ActivityLifecycleListener() {
            public void onCreate() { heard.add("create"); }
            public void onStart() { heard.add("start"); }
            public void onResume() { heard.add("resume"); }
            public void onPause() { heard.add("pause"); }
            public void onStop() { heard.add("stop"); }
            public void onDestroy() { heard.add("destroy"); }
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
        });
        EngineLog engine = new EngineLog();
        game.controller.pause();
        engine.await("onPause()");
        game.controller.resume();
        engine.await("onUnpause()");
        game.controller.pause().stop();
        engine.await("onSuspend()");
        game.controller.restart().resume();
        engine.await("onResume()");
        // No destroy is heard, since the activity is never destroyed before this check.
        assertEquals(Arrays.asList("pause", "resume", "pause", "stop", "start", "resume"), heard);

        // exit must finish the game's activity.
        NativeApp.exit();
        assertTrue(game.activity.isFinishing());
    }
}
