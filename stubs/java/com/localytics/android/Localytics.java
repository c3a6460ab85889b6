// Stand-in for the Localytics SDK's Localytics facade: the app's tagging calls. There is no
// Localytics server here; every screen, event, custom dimension and customer id is written to
// the Android log, one line per call, under the tag "Localytics".
package com.localytics.android;

import android.util.Log;

import java.util.Map;

public final class Localytics {
    static final String TAG = "Localytics";

    private static volatile AnalyticsListener listener;

    private Localytics() {
    }

    static AnalyticsListener getAnalyticsListener() {
        return listener;
    }

    public static void setAnalyticsListener(AnalyticsListener analyticsListener) {
        listener = analyticsListener;
    }

    public static void tagScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        tagEvent(eventName, attributes, 0);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
        Log.i(TAG, "event " + eventName + " " + attributes + " customerValueIncrease " + customerValueIncrease);
        AnalyticsListener l = listener;
        if (l != null) {
            l.localyticsDidTagEvent(eventName, attributes, customerValueIncrease);
        }
    }

    public static void setCustomDimension(int dimension, String value) {
        Log.i(TAG, "customDimension " + dimension + " " + value);
    }

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "customerId " + customerId);
    }
}
