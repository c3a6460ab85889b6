/*
 * Drives a Robolectric launcher activity and its GL view for tests. Construction runs the full
 * setup, finds the view and idles the main looper. surface and frame then call the view's renderer
 * callbacks directly on the test thread and return this so calls chain, as in
 * start().surface().frame(). idle is static so other helpers can flush the main looper without a
 * Game.
 */
package com.abc.abc;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ellelin.mobile.android.AndroidGlView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests and the run: starts the game's launcher activity, gives its
 * GL view a surface and draws frames.
 */
public final class Game {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGlView view;

    private Game(ActivityController<MainActivity> built) {
        // setup runs create, start, postCreate, resume and visible, so the view exists before it
        // is looked up.
        controller = built.setup();
        activity = controller.get();
        view = view(activity);
        // Runs the work the lifecycle posted to the main looper before the test goes on.
        idle();
    }

    /** The launcher activity built through create, start and resume. */
    public static Game start() {
        return new Game(Robolectric.buildActivity(MainActivity.class));
    }

    /**
     * The same, with the engine's init of a facade run between the activity's construction and its
     * onCreate; the facade's static instance from an earlier test is cleared first.
     */
    public static Game start(Class<?> facade, Runnable init) throws Exception {
        Field instance = facade.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting a static field needs a null target; clearing it keeps state from an earlier test
        // in the same JVM from being reused.
        instance.set(null, null);
        ActivityController<MainActivity> built = Robolectric.buildActivity(MainActivity.class);
        // buildActivity has constructed the activity but has not called onCreate yet, so init runs
        // in between.
        init.run();
        return new Game(built);
    }

    public static AndroidGlView view(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the GL view to be the first child of the first child of the content frame; any
        // other layout makes this cast fail.
        return (AndroidGlView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The surface the GL thread would create, 800 x 480. */
    public Game surface() {
        view.onSurfaceCreated(null, null);
        // The 800 x 480 size shows up in the engine log as onCanvasSizeChanged(800, 480).
        view.onSurfaceChanged(null, 800, 480);
        idle();
        return this;
    }

    /** One frame, after the frame interval has passed. */
    public Game frame() throws InterruptedException {
        // The 20 ms sleep makes the frame due, because frames drawn too soon after the last one
        // are skipped.
        Thread.sleep(20);
        view.onDrawFrame(null);
        return this;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
