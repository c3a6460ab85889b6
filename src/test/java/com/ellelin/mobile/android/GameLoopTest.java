/*
 * Tests the game loop through the engine log. Starting sends init and registers receivers, and the
 * surface starts the engine only once. Frames draw only when they are due. Touch, back and sensor
 * input wait in a queue until the next frame. names picks out the given prefixes in log order, so
 * other calls do not affect the order check.
 */
package com.ellelin.mobile.android;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.abc.abc.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, frame loop, touch input, back button, sensors. */
@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {
    /**
     * The test application, which is checked for receivers and used for the sensor manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInitsEngineAndRegistersForNetworkAndPush() throws Exception {
        // Created before the start, so onInit is in view.
        EngineLog engine = new EngineLog();
        Game game = Game.start();
        engine.await("onInit()");
        assertTrue(ListenerManager.notificationListener.contains(game.activity));
        // A receiver for connectivity changes was registered with the application.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        // A trim call at level 0 reaches the engine as onLowMemory.
        app.onTrimMemory(0);
        engine.await("onLowMemory()");
    }

    @Test
    public void surfaceStartsEngineOnceAndDueFramesDraw() throws Exception {
        EngineLog engine = new EngineLog();
        Game game = Game.start().surface();
        game.view.onSurfaceChanged(null, 480, 800);
        // The expected order is creation, the first size, a single onStart, then the new size; a
        // second size change must not start the engine again.
        assertEquals(Arrays.asList("onCanvasCreated(", "onCanvasSizeChanged(800, 480)", "onStart()", "onCanvasSizeChanged(480, 800)"),
                names(engine.calls(), "onCanvasCreated(", "onCanvasSizeChanged(800, 480)", "onStart()", "onCanvasSizeChanged(480, 800)"));

        int frames = 0;
        // Draws back to back with a fresh log each time until a draw produces no calls, which
        // happens once a frame is drawn before its interval has passed; 1000 caps the loop.
        do {
            engine = new EngineLog();
            game.view.onDrawFrame(null);
        } while (!engine.calls().isEmpty() && ++frames < 1000);
        assertTrue("frames not yet due are skipped", engine.calls().isEmpty());
        // frame sleeps 20 ms first, so this draw is due.
        game.frame();
        // A due frame updates, draws and then asks for garbage collection, in that order.
        assertEquals(Arrays.asList("onUpdate()", "onDraw()", "callPerformGc()"), engine.calls());
    }

    @Test
    public void touchesThenBackReachEngineOnNextFrame() throws Exception {
        Game game = Game.start().surface();
        game.frame();
        EngineLog engine = new EngineLog();
        // Pressed before the touch, but not sent until the next frame.
        game.activity.onBackPressed();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[0].y = 20;
        at[1].x = 30;
        at[1].y = 40;
        // Pointer index 1 goes down while two pointers are active, at (10, 20) and (30, 40).
        game.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Input is queued and not sent when it arrives.
        assertTrue(engine.calls().isEmpty());

        game.frame();
        List<String> calls = engine.calls();
        // The first call names the pointer that went down at (30, 40); each pointer is then added
        // with its id, and the motion is fired.
        assertTrue(calls.get(0), calls.get(0).startsWith("setupMotion(1, 30, 40, 1, "));
        assertEquals(Arrays.asList("addMotion(10, 20, 0)", "addMotion(30, 40, 1)", "fireMotion()"), calls.subList(1, 4));
        // The queued back press follows as a second setupMotion with zero coordinates and its own
        // fireMotion.
        assertTrue(calls.get(4), calls.get(4).startsWith("setupMotion(6, 0, 0, 0, "));
        assertEquals("fireMotion()", calls.get(5));
    }

    @Test
    public void orientationAndAccelerationReachEngineOnNextFrame() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(accelerometer);
        Game game = Game.start().surface();
        // Starting the game registered the view for orientation readings.
        assertTrue(shadowOf(sensors).hasListener(game.view, orientation));

        EngineLog engine = new EngineLog();
        // Android refills one SensorEvent per sensor for each reading.
        SensorEvent reading = SensorEventBuilder.newBuilder(orientation, new float[] {1, 2, 3}).build();
        shadowOf(sensors).sendSensorEventToListeners(reading, orientation);
        // The same event object is changed after it was sent, yet the engine must still get 1 and
        // then 7, so each reading has to be copied when it arrives.
        reading.values[0] = 7;
        shadowOf(sensors).sendSensorEventToListeners(reading, orientation);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {4, 5, 6}).build(), accelerometer);
        game.frame();
        // Only the first three calls are checked, because the frame's own calls come after them.
        assertEquals(Arrays.asList("onRotate(1, 2, 3)", "onRotate(7, 2, 3)", "onAccelerate(4, 5, 6)"), engine.calls().subList(0, 3));
        // No readings while stopped; they come again after a restart.
        game.controller.pause().stop();
        // Stopping the activity unregisters the view from every sensor.
        assertFalse(shadowOf(sensors).hasListener(game.view));
        game.controller.restart().resume();
        assertTrue(shadowOf(sensors).hasListener(game.view, orientation));
        // Removes the added sensors from the shared manager.
        shadowOf(sensors).removeSensor(orientation);
        shadowOf(sensors).removeSensor(accelerometer);
    }

    /**
     * Returns, in call order, every prefix that each call starts with, so calls that match no
     * prefix drop out.
     */
    private static List<String> names(List<String> calls, String... prefixes) {
        List<String> found = new java.util.ArrayList<>();
        for (String call : calls) {
            for (String prefix : prefixes) {
                if (call.startsWith(prefix)) {
                    found.add(prefix);
                }
            }
        }
        return found;
    }
}
