/*
 * Static entry point for billing: init() builds the single AndroidBillingSdk once, and every other
 * method forwards to it, so init() must run before any of them.
 */
package com.ellelin.mobile.api.billing;

import java.util.Arrays;

public final class AndroidBillingApi {
    
    private AndroidBillingApi() {}
    
    private static AndroidBillingApi instance;
    private static AndroidBillingSdk sdk;
    
    /**
     * A second call throws, so the sdk built here stays the one that all the forwarding calls use.
     */
    public static void init() {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }
        instance = new AndroidBillingApi();
        sdk = new AndroidBillingSdk();
    }
    
    public static void makePayment(String signature, String inApp, String payload, BillingListener listener) {
        sdk.makePayment(signature, inApp, payload, listener);
    }

    public static void queryInAppDetails(String signature, String[] inApps, QueryInfoListener listener) {
        sdk.queryInAppDetails(signature, Arrays.asList(inApps), listener);
    }
    
    public static void restorePayment(String signature, BillingListener listener) {
        sdk.restorePayment(signature, listener);
    }
    
}
