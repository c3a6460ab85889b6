package com.ellelin.mobile.api.statistics.localytics;

/**
 * An interface that notifies about session states.
 */
public interface SessionListener {
  void onSessionDidOpen();

  void onSessionWillClose();

  /**
   * LocalyticsSdk calls this on the rendering thread.
   */
  void onSessionWillOpen(boolean isFirstEver);
}
