package com.ellelin.mobile.api.statistics.appsflyer;

import java.util.HashMap;
import java.util.Map;

/**
 *  API class for Android SDK AppsFlyer.
 */
public final class AndroidAppsFlyerApi {
    private static AndroidAppsFlyerApi instance;
    private static AppsFlyerSDK appsFlyerSDK;

    private AndroidAppsFlyerApi() {
    }

    /**
     * keyValues holds alternating keys and values, e.g. {"iap id", "x", "currency", "USD"} gives
     * two entries. An odd length throws ArrayIndexOutOfBoundsException, and a null array passes a
     * null map on.
     */
    public static void appsFlyerEmit(String name, String[] keyValues, double revenue) {
        Map<String, String> map = null;
        if (keyValues != null) {
            map = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        appsFlyerSDK.trackEvent(name, map, revenue);
    }

    /**
     * This must run before appsFlyerEmit or appsFlyerSetCustomerId, because it creates the
     * appsFlyerSDK they use, handing it devKey and gcmProjectID.
     */
    public static void appsFlyerInit(String devKey, String gcmProjectID) {
        appsFlyerSDK = new AppsFlyerSDK(devKey, gcmProjectID);
    }

    public static void appsFlyerSetCustomerId(String customerId) {
        appsFlyerSDK.setCustomerId(customerId);
    }

    public static void init() {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }
        instance = new AndroidAppsFlyerApi();
    }
}
