// Stand-in for the Fyber SDK's RewardedVideoRequester: requests a rewarded video. There is no ad
// server, so there is no ad (onAdNotAvailable) unless a test has put one in with putAd; then the
// callback gets the ad screen's intent. The answer is posted to the main (UI) thread.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {
    private static volatile Intent ad;

    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /**
     * For tests: every later request finds this ad, whose screen the intent starts, until clear.
     */
    public static void putAd(Intent adScreen) {
        ad = adScreen;
    }

    /**
     * For tests: takes the ad put in with putAd away again.
     */
    public static void clear() {
        ad = null;
    }

    public void request(Context context) {
        // The ad is read when request is called, so a putAd or clear made afterwards does not
        // change the answer already posted.
        final Intent found = ad;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (found != null) {
                    callback.onAdAvailable(found);
                } else {
                    callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
                }
            }
        });
    }
}
