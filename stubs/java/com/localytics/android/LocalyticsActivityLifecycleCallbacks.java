// Stand-in for the Localytics SDK's LocalyticsActivityLifecycleCallbacks: a session opens when an
// activity resumes and closes when it pauses, and the analytics listener is told of both.
// Whether a session is the first ever is kept in the application's shared preferences.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String PREFS = "localytics";
    private static final String OPENED_KEY = "session_opened";

    private final Application application;
    private boolean sessionOpen;

    public LocalyticsActivityLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (sessionOpen) {
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
        boolean isFirst = !prefs.getBoolean(OPENED_KEY, false);
        prefs.edit().putBoolean(OPENED_KEY, true).apply();

        AnalyticsListener listener = Localytics.getAnalyticsListener();
        if (listener != null) {
            // This stub always passes false for isUpgrade and isResume, unlike the Localytics SDK,
            // which sets them when the app version has changed or a session reopens within its
            // timeout.
            listener.localyticsSessionWillOpen(isFirst, false, false);
        }
        sessionOpen = true;
        Log.i(Localytics.TAG, "session open first " + isFirst);
        if (listener != null) {
            listener.localyticsSessionDidOpen(isFirst, false, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!sessionOpen) {
            return;
        }
        AnalyticsListener listener = Localytics.getAnalyticsListener();
        if (listener != null) {
            listener.localyticsSessionWillClose();
        }
        sessionOpen = false;
        Log.i(Localytics.TAG, "session close");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
