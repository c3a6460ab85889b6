/*
 * Runs the game end to end as a single Robolectric test and prints every engine call it caused.
 * The log view is made before the start so that the init calls are included. The final await idles
 * the looper until a draw has arrived.
 */
package com.abc.abc;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a device would (README: mvn -B test -Dtest=GameRun): the launcher activity
 * through its lifecycle, a surface for the GL view, a few frames with a touch and a back press in
 * between, then prints what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
    @Test
    public void run() throws Exception {
        EngineLog engine = new EngineLog();
        Game game = Game.start().surface();
        game.frame().frame();
        long now = SystemClock.uptimeMillis();
        // Down at (120, 80) and up 30 ms later at (122, 84) make a short tap with little movement.
        game.view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        game.view.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 122, 84, 0));
        game.frame();
        game.activity.onBackPressed();
        game.frame().frame();
        engine.await("onDraw");
        System.out.println("The engine received:");
        for (String call : engine.calls()) {
            System.out.println("  " + call);
        }
    }
}
