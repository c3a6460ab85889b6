/*
 * Gives static access to one GoogleAnalyticsSdk. init may run only once, because a second call
 * throws, and it creates the sdk. initGoogleAnalytics must run before either emit method, because
 * they send through the tracker it creates.
 */
package com.ellelin.mobile.api.statistics.ga;

/**
 * Google analytics SDK
 */
public final class AndroidGoogleAnalyticsApi {
  private static AndroidGoogleAnalyticsApi instance;
  private static GoogleAnalyticsSdk sdk;

  private AndroidGoogleAnalyticsApi() {
  }

  public static void emitEvent(String category, long value, boolean hasValue, String action, String label) {
    sdk.emitEvent(category, value, hasValue, action, label);
  }

  public static void emitStatisticsEvent(String eventName, String[] eventValues) {
    sdk.emitStatisticsEvent(eventName, eventValues);
  }

  public static void init() {
    if (instance != null) {
      throw new RuntimeException("Already Initialized!");
    }
    instance = new AndroidGoogleAnalyticsApi();
    sdk = new GoogleAnalyticsSdk();
  }

  public static void initGoogleAnalytics(String trackingId) {
    sdk.initGoogleAnalytics(trackingId);
  }
}
