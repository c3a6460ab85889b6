/*
 * Drives the Localytics SDK on the UI thread of the activity that localyticsInit takes from the
 * context provider. localyticsInit registers lifecycle callbacks and an analytics listener. The
 * listener passes session open and close callbacks to the rendering thread and hands them to
 * whatever SessionListener is stored at that moment. Tagging, dimension and customer id calls are
 * each posted to the UI thread.
 */
package com.ellelin.mobile.api.statistics.localytics;

import android.app.Activity;
import android.app.Application;

import com.localytics.android.AnalyticsListener;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that uses Localytics SDK internally. The API for SDK exposed via AndroidLocalyticsApi class.
 */
public final class LocalyticsSdk {
  private SessionListener sessionListener;
  /**
   * This stays null until localyticsInit runs, so the other posting methods depend on that call.
   */
  private Activity activity;

  public void localyticsEmit(final String eventName, final String[] eventValues, final double revenue) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Map<String, String> map = null;
        if (eventValues != null) {
          map = new HashMap<>();
          // The array is read as key/value pairs. An odd length throws inside the posted Runnable,
          // and a null array leaves the map null.
          for (int i = 0; i < eventValues.length; i += 2) {
            map.put(eventValues[i], eventValues[i + 1]);
          }
        }

        // Only the event "Tag Screen" tags a screen, named by the "value" entry (null without
        // values).
        if ("Tag Screen".equals(eventName)) {
          Localytics.tagScreen(map != null ? map.get("value") : null);
        } else if (revenue <= 0) {
          // Revenue of zero or below tags the event with no value attached.
          Localytics.tagEvent(eventName, map);
        } else {
          // Revenue goes in hundredths, rounded to the nearest, e.g. 19.99 gives 1999.
          long value = Math.round(revenue * 100);
          Localytics.tagEvent(eventName, map, value);
        }
      }
    });
  }

  public void localyticsInit(final String appKey) {
    activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Application application = activity.getApplication();
        // The callbacks are registered before the listener is set, and both happen inside the same
        // posted Runnable.
        application.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(application));

        Localytics.setAnalyticsListener(new AnalyticsListener() {
          //there are 4 callbacks for listener
          @Override
          public void localyticsDidTagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
          }

          @Override
          public void localyticsSessionWillOpen(final boolean isFirst, final boolean isUpgrade, final boolean isResume) {
            // The listener field is read when this Runnable runs, so a listener set after init
            // still receives later callbacks. Only isFirst is passed on.
            new RenderingThreadRunner().run(new Runnable() {
              @Override
              public void run() {
                if (sessionListener != null) {
                  sessionListener.onSessionWillOpen(isFirst);
                }
              }
            });
          }

          @Override
          public void localyticsSessionDidOpen(boolean wasFirst, boolean wasFirstForVersion, boolean wasFirstForDay) {
            // The three flags are dropped, and the listener is told only that the session opened.
            new RenderingThreadRunner().run(new Runnable() {
              @Override
              public void run() {
                if (sessionListener != null) {
                  sessionListener.onSessionDidOpen();
                }
              }
            });
          }

          @Override
          public void localyticsSessionWillClose() {
            new RenderingThreadRunner().run(new Runnable() {
              @Override
              public void run() {
                if (sessionListener != null) {
                  sessionListener.onSessionWillClose();
                }
              }
            });
          }
        });
      }
    });
  }

  public void localyticsSetCustomDimension(final int id, final String value) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Localytics.setCustomDimension(id, value);
      }
    });
  }

  public void localyticsSetCustomerId(final String customerId) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Localytics.setCustomerId(customerId);
      }
    });
  }

  public void localyticsSetSessionListener(SessionListener sessionListener) {
    // The listener is stored directly rather than posted to the UI thread.
    this.sessionListener = sessionListener;
  }
}
