/*
 * Forwards video ad results to native code as the stored pointer plus the enum ordinal: FINISHED
 * 0, ABORTED 1, ERROR 2.
 */
package com.ellelin.mobile;

public class NativeAdsResultListener implements VideoAdsResultListener {
    private final long ptr;

    public NativeAdsResultListener(long ptr) {
        this.ptr = ptr;
    }

    native private void onResult(long ptr, int result);

    @Override
    public void onResult(VideoAdsResult result) {
        onResult(ptr, result.ordinal());
    }
}
