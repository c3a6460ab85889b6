// Stand-in for the AppsFlyer SDK's AppsFlyerLib: the app's analytics calls only. There is no
// AppsFlyer server here; everything handed over is written to the Android log, one line per
// call, under the tag "AppsFlyer".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setGCMProjectNumber(String gcmProjectNumber) {
        Log.i(TAG, "gcmProjectNumber " + gcmProjectNumber);
    }

    /**
     * The application is not used, so nothing is tracked; only the key reaches the log.
     */
    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "start devKey " + devKey);
    }

    public void setCustomerUserId(String customerId) {
        Log.i(TAG, "customerId " + customerId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
