/*
 * Exposes Facebook login, profile data, page links and app statistics as static methods that each
 * forward to one shared FacebookSDK. init must run before any other method, since until then sdk
 * is null and each call fails. Login asks only for the public_profile read permission.
 */
package com.ellelin.mobile.api;

import java.util.Arrays;

public final class AndroidFacebookApi {
    /**
     * Set only by init and used solely to detect a second initialization.
     */
    private static AndroidFacebookApi instance;
    private static FacebookSDK sdk;

    private AndroidFacebookApi() {
    }

    public static void addListener(ProfileListener listener) {
        sdk.addListener(listener);
    }

    public static boolean canVisitFacebook(String name, String id) {
        return sdk.canVisitFacebook(name, id);
    }

    public static void emitStatisticsEvent(String event, String[] data) {
        sdk.statisticsEmmit(event, data);
    }

    public static String getAccessToken() {
        return sdk.getAccessToken();
    }

    public static String getFirstName() {
        return sdk.getFirstName();
    }

    public static String getId() {
        return sdk.getId();
    }

    public static String getLastName() {
        return sdk.getLastName();
    }

    public static byte[] getProfilePicture() {
        return sdk.getProfilePicture();
    }

    /**
     * Nothing clears instance, so after the first call every later call throws. The FacebookSDK
     * constructor reads the current activity from the ContextProvider and registers itself for
     * that activity's lifecycle events.
     */
    public static void init() {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }
        instance = new AndroidFacebookApi();
        sdk = new FacebookSDK(Arrays.asList("public_profile"));
    }

    public static void initStatistics(String appId) {
        sdk.initStatisticsLogger(appId);
    }

    public static boolean isLoggedIn() {
        return sdk.isLoggedIn();
    }

    public static void login(LoginListener loginListener) {
        sdk.login(loginListener);
    }

    public static void logout() {
        sdk.logout();
    }

    public static void removeListener(ProfileListener listener) {
        sdk.removeListener(listener);
    }

    public static void visitFacebook(String name, String id) {
        sdk.visitFacebook(name, id);
    }
}
