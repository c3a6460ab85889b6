/*
 * Forwards product-query callbacks to static native methods, passing along the stored native
 * pointer, and compares instances by that pointer.
 */
package com.ellelin.mobile.api.billing;

public final class NativeQueryInfoListener implements QueryInfoListener {

    /**
     * Handle supplied by the creator and returned unchanged with every callback.
     */
    private final long ptr;

    public NativeQueryInfoListener(long ptr) {
        this.ptr = ptr;
    }

    public native static void NativeonQueryInAppDetails(long ptr, String[] details);

    @Override
    public void onQueryInAppDetails(String[] details) {
        NativeonQueryInAppDetails(ptr, details);
    }
    
    public native static void NativeonFailure(long ptr, String errorMessage);
    
    @Override
    public void onFailure(String errorMessage) {
        NativeonFailure(ptr, errorMessage);
    }
    
    @Override
    public boolean equals(Object obj) {
        final NativeQueryInfoListener lsn = (NativeQueryInfoListener) obj;
        return ptr == lsn.ptr;
    }

}
