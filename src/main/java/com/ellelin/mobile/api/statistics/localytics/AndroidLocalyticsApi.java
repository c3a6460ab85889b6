/*
 * Gives static access to one LocalyticsSdk. init creates the sdk and may run only once.
 * localyticsInit must run before the emit, custom dimension and customer id calls, because it
 * fetches the activity they post to. The session listener can be set at any time.
 */
package com.ellelin.mobile.api.statistics.localytics;

/**
 * A class provides API for Android localytics SDK and uses the LocalyticsSdk internally.
 */
public final class AndroidLocalyticsApi {
  private static AndroidLocalyticsApi instance;
  private static LocalyticsSdk sdk;

  private AndroidLocalyticsApi() {
  }

  public static void init() {
    if (instance != null) {
      throw new RuntimeException("Already Initialized!");
    }
    instance = new AndroidLocalyticsApi();
    sdk = new LocalyticsSdk();
  }

  public static void localyticsEmit(String eventName, String[] eventValues, double revenue) {
    sdk.localyticsEmit(eventName, eventValues, revenue);
  }

  public static void localyticsInit(String appKey) {
    sdk.localyticsInit(appKey);
  }

  public static void localyticsSetCustomDimension(int id, String value) {
    sdk.localyticsSetCustomDimension(id, value);
  }

  public static void localyticsSetCustomerId(String id) {
    sdk.localyticsSetCustomerId(id);
  }

  public static void localyticsSetSessionListener(SessionListener sessionListener) {
    sdk.localyticsSetSessionListener(sessionListener);
  }
}
