// Stand-in for the Facebook SDK's AppEventsLogger: each event is written as one line, with the
// application id it is logged under, to the Android log under the tag "AppEventsLogger"; nothing
// is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * The context is ignored, and a null id stays null, where the SDK uses the app's configured
     * id.
     */
    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, applicationId + ": event " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, applicationId + ": purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
