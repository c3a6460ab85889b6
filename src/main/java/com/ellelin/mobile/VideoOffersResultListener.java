/*
 * Callback reporting whether a rewarded video offer could be obtained.
 */
package com.ellelin.mobile;

public interface VideoOffersResultListener 
{
    public enum VideoOffersResult
    {
        AVAILABLE,
        NOT_AVAILABLE,
        ERROR
    }
    
    public abstract void onResult(VideoOffersResult result);
}
