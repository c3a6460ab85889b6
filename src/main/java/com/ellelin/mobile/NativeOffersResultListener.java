/*
 * Forwards offer results to native code as the stored pointer plus the enum ordinal: AVAILABLE 0,
 * NOT_AVAILABLE 1, ERROR 2.
 */
package com.ellelin.mobile;

public class NativeOffersResultListener implements VideoOffersResultListener {
    private final long ptr;

    public NativeOffersResultListener(long ptr) {
        this.ptr = ptr;
    }

    native private void onResult(long ptr, int result);

    @Override
    public void onResult(VideoOffersResult result) {
        onResult(ptr, result.ordinal());
    }
}
