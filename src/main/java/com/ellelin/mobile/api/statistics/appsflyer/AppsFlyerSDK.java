/*
 * Sends AppsFlyer tracking calls to the UI thread of the activity that the module context provider
 * returns. The activity is read once, when the object is built, so the context must already be a
 * BaseActivity then. Each method posts a Runnable that calls the AppsFlyerLib singleton. init sets
 * the GCM project number and then starts tracking.
 */
package com.ellelin.mobile.api.statistics.appsflyer;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    private static String TAG = "AppsFlyerSDK";
    /**
     * The cast runs during construction and throws if the current context is not a BaseActivity.
     */
    private BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();

    public AppsFlyerSDK () {}

    public AppsFlyerSDK(final String devKey, final String gcmProjectID) {
        this();
        init(devKey, gcmProjectID);
    }

    public void init(final String devKey, final String gcmProjectID)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().setGCMProjectNumber(gcmProjectID);
                // The project number is set first, so it is in place when tracking starts.
                AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devKey);
            }
        });
    }

    public void setCustomerId(final String customerId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().setCustomerUserId(customerId);
            }
        });
    }

    public void trackEvent(final String event, final Map eventValues, final Double value) {
        // The application is read on the calling thread, and the posted Runnable uses that value.
        final Application app = activity.getApplication();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = event;
                Map<String, Object> eventValue = new HashMap<>();
                // A positive value turns the call into "af_purchase", which carries only the
                // revenue and the "iap id" and "currency" entries, so eventValues must be non-null
                // then. At zero or below, the original name is sent with an empty map.
                if (value > 0) {
                    eventValue.put("af_revenue", value);
                    eventValue.put("af_content_type", "InApp");
                    eventValue.put("af_content_id", eventValues.get("iap id"));
                    eventValue.put("af_currency", eventValues.get("currency"));
                    eventName = "af_purchase";
                }
                AppsFlyerLib.getInstance().trackEvent(app, eventName, eventValue);
            }
        });
    }
}
