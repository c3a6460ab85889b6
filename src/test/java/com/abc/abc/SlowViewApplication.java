/*
 * Each registerComponentCallbacks call first registers the callback, then polls for the file named
 * error_log and returns once it is gone or after 40 checks.
 */
package com.abc.abc;

import android.app.Application;
import android.content.ComponentCallbacks;

import java.io.File;

/**
 * The application of a device that builds the GL view slower than the log server answers: the
 * start waits at the end of NativeApp.init (its last call) until the stored error log is gone,
 * up to two seconds.
 */
public class SlowViewApplication extends Application {
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
        File errorLog = getFileStreamPath("error_log");
        // 40 checks of 50 ms each give the two-second cap; if the file never existed, the loop
        // does not sleep at all.
        for (int i = 0; i < 40 && errorLog.exists(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
