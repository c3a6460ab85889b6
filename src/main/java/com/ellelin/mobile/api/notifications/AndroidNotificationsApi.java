/*
 * Static front for local and remote notifications that forwards every call to one
 * AndroidNotificationsSdk. init must run once before any other call, and a second init throws.
 * Handles from getLocalNotifications are broadcast ids and feed the getters. Scheduling returns,
 * and cancelling takes, the caller's uid instead.
 */
package com.ellelin.mobile.api.notifications;

import com.ellelin.mobile.platform.Preferences;

public final class AndroidNotificationsApi {

    private static AndroidNotificationsSdk sdk;
    private static AndroidNotificationsApi instance;

    private AndroidNotificationsApi() {}

    public static void cancelAllLocalNotifications() {
        sdk.cancelAllLocalNotifications();
    }

    public static boolean cancelLocalNotification(int uid) {
        return sdk.cancelLocalNotification(uid);
    }

    public static String getLocalNotificationIcon(int handle) {
        return sdk.getLocalNotificationIcon(handle);
    }

    public static String getLocalNotificationMessage(int handle) {
        return sdk.getLocalNotificationMessage(handle);
    }

    /**
     * Returns milliseconds, or -1 for an unknown handle, while scheduleLocalNotification takes its
     * time in seconds.
     */
    public static long getLocalNotificationTime(int handle) {
        return sdk.getLocalNotificationTime(handle);
    }

    public static String getLocalNotificationTitle(int handle) {
        return sdk.getLocalNotificationTitle(handle);
    }

    public static int[] getLocalNotifications() {
        return sdk.getLocalNotifications();
    }

    public static void init(Preferences preferences, String senderId, String defaultIcon) {
        if (instance != null) {
            throw new RuntimeException("Already Initialized!");
        }

        instance = new AndroidNotificationsApi();
        sdk = new AndroidNotificationsSdk(preferences, senderId, defaultIcon);
    }

    public static void registerLocalNotifications(LocalRegistrationListener listener) {
        sdk.registerLocalNotifications(listener);
    }

    /**
     * Remote registration obtains a push token in the background and reports it or a failure to
     * the listener.
     */
    public static void registerRemoteNotification(RemoteRegistrationListener listener) {
        sdk.getRegistrationId(listener);
    }

    /**
     * The time is in seconds: the SDK multiplies it by 1000 before scheduling.
     */
    public static int scheduleLocalNotification(final int uid, final long time, final String title, final String message, final String icon) {
        return sdk.scheduleLocalNotification(uid, time, title, message, icon);
    }

}
