/*
 * Wraps the Fyber rewarded-video SDK behind a lazily created singleton. Callers first request an
 * offer with askForOffers(listener), and the SDK callback stores the returned ad intent and
 * reports AVAILABLE, NOT_AVAILABLE or ERROR. playVideoAdWithListener then starts FyberSDKActivity,
 * which plays that intent and reports the outcome back through handleVideoAdResult. Both listeners
 * are notified through RenderingThreadRunner and cleared after one notification. The stored intent
 * is cleared once a video result arrives, so each video needs a fresh offer request.
 */
package com.ellelin.mobile;

import android.app.Activity;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.testsuite.IntegrationAnalyzer;
import com.ellelin.mobile.VideoAdsResultListener.VideoAdsResult;
import com.ellelin.mobile.VideoOffersResultListener.VideoOffersResult;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

public class FyberSDKProvider {
    private static final String TAG = "[FYB]";
    
    public static class Initializer {
        /**
         * Starts the SDK on the UI thread with the app ID and security token, and turns off the
         * SDK's own user notices on completion and on reward. The current context must be a
         * BaseActivity, or the cast fails.
         */
        public static void init(final String fyberAppID, final String fyberAppKey, final String fyberAppToken) {
            final BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
            
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Fyber init
                    Fyber.Settings settings = Fyber.with(fyberAppID, activity).withSecurityToken(fyberAppToken).start();
                    settings.notifyUserOnCompletion(false);
                    settings.notifyUserOnReward(false);
                }
            });
        }
    }
    
    /**
     * Created on the first INSTANCE() call, which needs the current context to be an Activity.
     */
    private static FyberSDKProvider instance = null;
    
    private Intent fyberVideoAdIntent = null;
    
    private VideoAdsResultListener adsResultListener;
    
    private VideoOffersResultListener offersResultListener;
    
    private Intent fyberSDKActivityIntent = null;
    
    private FyberSDKProvider() {
        Activity activity = (Activity) AndroidModules.ContextProvider.getContext();
        // Built once here and reused by every playVideoAdWithListener call.
        fyberSDKActivityIntent = new Intent(activity, FyberSDKActivity.class);
    }
    
    public static FyberSDKProvider INSTANCE() {
        if (instance == null) {
            instance = new FyberSDKProvider();
        }
            
        return instance;
    }

    private void askForOffers() {
        final Activity activity = (Activity) AndroidModules.ContextProvider.getContext();
        
        activity.runOnUiThread(new Runnable() {
            
            @SuppressWarnings("deprecation")
            public void run() {
                // Cleared before each request, so getAdsAvailable reports false until the SDK
                // supplies a new ad intent.
                fyberVideoAdIntent = null;
                RewardedVideoRequester.create(new RequestCallback() {
                                                  // Called when an ad is found
                                                  public void onAdAvailable(Intent intent) {
                                                      fyberVideoAdIntent = intent;
                                                      handleOffersResult(VideoOffersResult.AVAILABLE);
                                                  }
                                                  
                                                  // called when there's no offer available
                                                  public void onAdNotAvailable(AdFormat format) {
                                                      handleOffersResult(VideoOffersResult.NOT_AVAILABLE);
                                                  }

                                                  // called when there's a request error
                                                  public void onRequestError(RequestError error) {
                                                      handleOffersResult(VideoOffersResult.ERROR);
                                                  }
                                              }
                ).request(activity);
            }
        });
    }
    
    /**
     * Delivers at most one result per stored listener. The listener is nulled after use, so a
     * later callback with no new askForOffers call is dropped.
     */
    private void handleOffersResult(final VideoOffersResult result) {
        RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
        
        renderingThreadRunner.run(new Runnable() {
            public void run() {
                if (offersResultListener != null) {
                    offersResultListener.onResult(result);
                    offersResultListener = null;
                }
            }
        });
    }
    
    public void askForOffers(VideoOffersResultListener listener) {
        assert(listener != null);
        
        offersResultListener = listener;
        askForOffers();
    }

    public boolean getAdsAvailable() {
        return getFyberVideoAdIntent() != null;
    }

    public Intent getFyberVideoAdIntent() {
        return fyberVideoAdIntent;
    }
    
    /**
     * Called by FyberSDKActivity after playback. It also clears the ad intent, so getAdsAvailable
     * stays false until the next offer request succeeds.
     */
    void handleVideoAdResult(final VideoAdsResult result) {
        RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
        
        renderingThreadRunner.run(new Runnable() {
            public void run() {
                adsResultListener.onResult(result);
                adsResultListener = null;
                fyberVideoAdIntent = null;
            }
        });        
    }
    
    /**
     * With no stored ad intent, the listener gets ERROR at once on the calling thread. Otherwise
     * the listener is kept for handleVideoAdResult and the hosting activity is started. Both
     * branches return true.
     */
    public boolean playVideoAdWithListener(VideoAdsResultListener listener) {
        if (getAdsAvailable()) {
            adsResultListener = listener;
            
            Activity activity = (Activity) AndroidModules.ContextProvider.getContext();
            activity.startActivity(fyberSDKActivityIntent);
        } else {
            listener.onResult(VideoAdsResult.ERROR);
        }
        
        return true;
    }

    /**
     * Opens the SDK's integration test suite on the UI thread. Like Initializer, it needs the
     * current context to be a BaseActivity.
     */
    public void showIntegrityUi() {
        AndroidLog.forClass(getClass()).debug("Try show integrity ui");
        
        final BaseActivity activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        
        activity.runOnUiThread(new Runnable() {
            public void run() {
                IntegrationAnalyzer.showTestSuite(activity);
            }
        });
    }
}
