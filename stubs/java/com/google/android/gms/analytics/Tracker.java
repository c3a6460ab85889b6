// Stand-in for Google Analytics (Play services) Tracker: each sent hit, together with the values
// set on the tracker, is written as one line to the Android log under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    private final Map<String, String> values = new TreeMap<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        values.put("screenName", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(values);
        params.putAll(hit);
        Log.i(TAG, "hit " + trackingId + " " + params);
    }
}
