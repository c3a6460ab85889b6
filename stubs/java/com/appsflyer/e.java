// Stand-in for the AppsFlyer SDK's tracker class (named "e" in the SDK): the app's analytics
// calls only. There is no AppsFlyer server here; everything handed over is written to the
// Android log, one line per call, under the tag "AppsFlyer".
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class e {
    private static final String TAG = "AppsFlyer";
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(String gcmProjectNumber) {
        Log.i(TAG, "gcmProjectNumber " + gcmProjectNumber);
    }

    public void a(Application application, String devKey) {
        Log.i(TAG, "start devKey " + devKey);
    }

    public void c(String customerId) {
        Log.i(TAG, "customerId " + customerId);
    }

    public void a(Application application, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
