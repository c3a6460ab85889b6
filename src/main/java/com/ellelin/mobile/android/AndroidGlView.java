/*
 * Renders continuously with OpenGL ES 2 and drives the native app from the GL thread. Touch,
 * back-button, orientation and accelerometer input arrive on other threads, are buffered in lists
 * guarded by touchSync, and are replayed into NativeApp by processEvents at the start of each
 * throttled frame, before update, draw and garbage collection. Lifecycle calls forward to
 * NativeApp and the sound and music players by queueing tasks on the GL thread; suspend and resume
 * block the caller until their task has run. A logcat reader is switched on and off by a shared
 * preference, and its dump goes through sendDeviceLogs when the reader becomes full, when it is
 * switched off and on pause.
 */
package com.ellelin.mobile.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.LogcatReader;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.Runner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * View for render gl api.
 *
 * @see GLSurfaceView
 */
@SuppressLint("ViewConstructor")
public class AndroidGlView extends GLSurfaceView implements SensorEventListener, GLSurfaceView.Renderer {

    /**
     * Fixed off, so onDrawFrame always takes defaultDrawFrame and the constructor disables
     * JavaSampler.
     */
    private static final boolean profiling = false;
    /**
     * Like backQueue, rotations and accelerations, only read or changed while holding touchSync,
     * because these lists are filled by input callbacks and drained on the GL thread.
     */
    private final List<AndroidMotionEvent> pointerQueue = new ArrayList<AndroidMotionEvent>();
    /**
     * Back presses are kept apart so that processEvents replays them after all touches queued for
     * the same frame.
     */
    private final List<AndroidMotionEvent> backQueue = new ArrayList<AndroidMotionEvent>();
    private final List<float[]> accelerations = new ArrayList<float[]>();
    private final List<float[]> rotations = new ArrayList<float[]>();
    private final Object touchSync = new Object();
    private final AndroidSoundPlayer soundPlayer;
    private final AndroidMusicPlayer musicPlayer;
    private final DisplayMetrics displayMetrics;
    private boolean started = false;
    private boolean suspended = false;
    private boolean paused = false;
    /**
     * 1000 / targetFPS is integer division, giving a 16 ms period that matches the threshold in
     * onDrawFrame.
     */
    private final long targetFPS = 60l;
    /**
     * Time the current frame was due; onDrawFrame moves it forward by one period rather than to
     * now, so late frames are caught up.
     */
    private long drawTimestamp = System.currentTimeMillis();
    private static final String PREF_KEY_READ_LOGS  = "PREF_LOGREAD";
    private LogcatReader logcatReader = new LogcatReader();


    /**
     *
     * @param context Activity context.
     * @param soundPlayer Java sound player object for sound processing.
     * @param  musicPlayer Java music player object for music processing.
     * @param displayMetrics for define right options.
     */
    public AndroidGlView(Activity context, AndroidSoundPlayer soundPlayer, AndroidMusicPlayer musicPlayer,
                         DisplayMetrics displayMetrics) {
        super(context);

        this.soundPlayer = soundPlayer;
        this.musicPlayer = musicPlayer;
        this.displayMetrics = displayMetrics;

        // Lets other code post work to the GL thread, where queueEvent runs each runnable.
        RenderingThreadRunner.init(new Runner() {
            @Override
            public void run(Runnable runnable) {
                queueEvent(runnable);
            }
        });

        // Requests an OpenGL ES 2.0 context and, through false, a config without a depth buffer;
        // continuous mode calls onDrawFrame as often as the render thread allows, and onDrawFrame
        // throttles itself.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(false);
        setRenderer(this);
        // Puts the surface above the window; onSurfaceChanged later drops the window background.
        setZOrderOnTop(true);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // create sensors
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Readings arrive in onSensorChanged and are buffered until the next frame. suspend
        // unregisters this listener and resume registers it again.
        sm.registerListener(this,
                sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(this,
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        JavaSampler.enabled(profiling);
        // A full reader buffer is sent to the server at once instead of waiting for pause or
        // switch-off.
        logcatReader.setBecomeFullCallBack(new Runnable() {
            @Override
            public void run() {
                sendDeviceLogs();
            }
        });
    }

    /**
     * Called on every draw call, so a change to PREF_LOGREAD takes effect within one call; the
     * reader is only started or stopped when its state differs from the preference.
     */
    private void checkReadLogs() {
        boolean needReadLogs = NativeApp.getSharedPrefsBoolean(PREF_KEY_READ_LOGS, false);
        if (logcatReader.isActive() != needReadLogs) {
            if (needReadLogs) {
                logcatReader.start();
            } else {
                logcatReader.stop();
                sendDeviceLogs();
            }
        }
    }

    private void defaultDrawFrame() {
        processEvents();
        NativeApp.callUpdate();
        NativeApp.callDraw();
        NativeApp.performGc();
    }

    /**
     * Merging backQueue into pointerQueue under the lock fixes the order: touches, then back
     * presses, then all rotations, then all accelerations, whatever the arrival order. Each motion
     * is rebuilt in NativeApp as setupMotion, one addMotion per pointer, then fireMotion. Every
     * list is emptied before the lock is released, so each input is delivered once.
     */
    private void processEvents() {
        synchronized (touchSync) {
            pointerQueue.addAll(backQueue);
            backQueue.clear();
            for (AndroidMotionEvent event : pointerQueue) {
                NativeApp.setupMotion(event.typeId,
                        event.x,
                        event.y,
                        event.id,
                        event.time);
                for (AndroidMotionEvent.Pointer p : event.pointers) {
                    NativeApp.addMotion(p.x, p.y, p.id);
                }
                NativeApp.fireMotion();
            }
            pointerQueue.clear();
            for (float[] event : rotations) {
                NativeApp.onRotate(event[0], event[1], event[2]);
            }
            for (float[] event : accelerations) {
                NativeApp.onAccelerate(event[0], event[1], event[2]);
            }
            accelerations.clear();
            rotations.clear();
        }
    }

    /**
     * Same steps as defaultDrawFrame, each timed under its own JavaSampler label and flushed at
     * the end.
     */
    private void sampledDrawFrame() {
        JavaSampler.measure("motion-events");
        processEvents();
        JavaSampler.finish("motion-events");

        JavaSampler.measure("update");
        NativeApp.callUpdate();
        JavaSampler.finish("update");

        JavaSampler.measure("draw");
        NativeApp.callDraw();
        JavaSampler.finish("draw");

        JavaSampler.measure("gc");
        NativeApp.performGc();
        JavaSampler.finish("gc");

        JavaSampler.flush();
    }

    /**
     * Sends nothing while the reader is inactive.
     */
    private void sendDeviceLogs() {
        if (logcatReader.isActive()) {
            NativeApp.serverLogBatch(logcatReader.dump());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Callback for BUTTON_BACK events
     */
    public void onBackButtonPressed() {
        synchronized (touchSync) {
            // Back events carry zero coordinates and id from AndroidMotionEvent.create(int).
            backQueue.add(AndroidMotionEvent.create(AndroidMotionEvent.BUTTON_BACK));
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 unused) {
        try {
            long now = System.currentTimeMillis();
            long deltaTime = now - drawTimestamp;
            // Frames are skipped until at least 16 ms have passed, and the new timestamp keeps the
            // overshoot: a 20 ms gap sets drawTimestamp to now minus 4, so the next frame is due
            // 12 ms later. After a 100 ms stall it becomes now minus 84, so the following calls
            // draw at once until the backlog is used up.
            if (deltaTime >= 16) {
                drawTimestamp = now - (deltaTime - (1000 / targetFPS));
                if (profiling) {
                    sampledDrawFrame();
                } else {
                    defaultDrawFrame();
                }
            }
            // Runs on every call, including calls whose frame was skipped.
            checkReadLogs();
        } catch (Throwable e) {
            // Any failure in a frame is reported to the server and does not propagate out of
            // onDrawFrame.
            NativeApp.serverLogFatalError(null, "Error in draw", e.toString());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (touchSync) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // The values array is copied because the framework may reuse the SensorEvent and
                // its array after this callback returns.
                rotations.add(event.values.clone());
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerations.add(event.values.clone());
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        NativeApp.onCanvasSizeChanged(width, height);
        // Size changes reach the native side every time, but onStart is called only on this view's
        // first surface change.
        if (!started) {
            NativeApp.onStart();
            started = true;
            final Activity activity = (Activity) getContext();
            // The window belongs to the UI thread, so its background is cleared there instead of
            // on the GL thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().setBackgroundDrawable(null);
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        NativeApp.onCanvasCreated(getWidth(), getHeight(),
                displayMetrics.densityDpi, displayMetrics.density);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        AndroidMotionEvent pointerEvent = AndroidMotionEvent.create(event);
        if (pointerEvent != null) {
            synchronized (touchSync) {
                pointerQueue.add(pointerEvent);
            }
        }
        // Returns true when an event was queued, which keeps the rest of the gesture coming to
        // this view.
        return pointerEvent != null;
    }

    /**
     * Callback for onPause event app lifecycle.
     */
    public void pause() {
        // The flag is set at once on the calling thread, so repeated pauses queue one task until
        // unpause clears it; the native and player calls run later on the GL thread.
        if (!paused) {
            paused = true;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeApp.onPause();
                        soundPlayer.onPause();
                        musicPlayer.onPause();

                        sendDeviceLogs();
                    } catch (Throwable e) {
                        NativeApp.serverLogFatalError(null, "Error on pause",e.toString());
                    }
                }
            });
        }
    }

    /**
     * Callback for resume event app lifecycle.
     */
    public void resume() {
        if (suspended) {
            // GLSurfaceView.onResume restarts the render thread before the task is queued to it,
            // and the sensors that suspend unregistered are registered again.
            onResume();
            suspended = false;
            SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
            sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            Runnable task = new Runnable() {
                @Override
                public synchronized void run() {
                    try {
                        soundPlayer.onResume();
                        musicPlayer.onResume();
                        NativeApp.onResume();
                    } catch (Throwable e) {
                        NativeApp.serverLogFatalError(null, "Error on resume",e.toString());
                    }
                    notifyAll();
                }
            };
            // The caller holds the task's monitor across queueEvent, and run is synchronized on
            // the same task, so the GL thread cannot reach notifyAll until wait has released the
            // monitor and the wakeup cannot be missed. Players resume before NativeApp here, the
            // reverse of suspend.
            synchronized (task) {
                queueEvent(task);
                try {
                    task.wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged, and resume returns without waiting further.
                    NativeApp.serverLogFatalError(null, "Interrupted while waiting for resume",e.toString());
                }
            }

        }
    }

    public void stop() {
        // Queued with no flag and no wait, so each call sends one onStop and returns at once.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeApp.onStop();
            }
        });
    }

    /**
     * Callback for suspend event app lifecycle.
     */
    public void suspend() {
        // Native and player suspension finish on the GL thread while the caller waits. Only then
        // are the sensors unregistered and the render thread paused by GLSurfaceView.onPause.
        if (!suspended) {
            suspended = true;
            Runnable task = new Runnable() {
                @Override
                public synchronized void run() {
                    try {
                        NativeApp.onSuspend();
                        soundPlayer.onSuspend();
                        musicPlayer.onSuspend();
                    } catch (Throwable e) {
                        NativeApp.serverLogFatalError(null, "Error on suspend",e.toString());
                    }
                    notifyAll();
                }
            };
            // Same handoff as in resume: holding the monitor across queueEvent and wait keeps
            // notifyAll from running before the wait starts.
            synchronized (task) {
                queueEvent(task);
                try {
                    task.wait();
                } catch (InterruptedException e) {
                    NativeApp.serverLogFatalError(null, "Interrupted while waiting for suspend",e.toString());
                }
            }
            ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            onPause();
        }
    }

    /**
     * Callback for unpause event app lifecycle.
     */
    public void unpause() {
        // Mirrors pause: asynchronous and guarded by the flag, with the players resumed before
        // NativeApp.
        if (paused) {
            paused = false;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        soundPlayer.onUnpause();
                        musicPlayer.onUnpause();
                        NativeApp.onUnpause();
                    } catch (Throwable e) {
                        NativeApp.serverLogFatalError(null, "Error on unpause",e.toString());
                    }
                }
            });
        }
    }
}
