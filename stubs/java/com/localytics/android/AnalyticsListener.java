// Stand-in for the Localytics SDK's AnalyticsListener: the four callbacks the app implements.
package com.localytics.android;

import java.util.Map;

public interface AnalyticsListener {
    void localyticsDidTagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease);

    void localyticsSessionWillOpen(boolean isFirst, boolean isUpgrade, boolean isResume);

    void localyticsSessionDidOpen(boolean isFirst, boolean isUpgrade, boolean isResume);

    void localyticsSessionWillClose();
}
