/*
 * Callback for the outcome of playing one rewarded video ad.
 */
package com.ellelin.mobile;

public interface VideoAdsResultListener 
{
    public enum VideoAdsResult 
    {
        FINISHED,
        ABORTED,
        ERROR,
    }

    public abstract void onResult(VideoAdsResult result);
}
