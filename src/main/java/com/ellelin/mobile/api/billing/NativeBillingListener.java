/*
 * Bridges billing callbacks to native code: it stores a native pointer, and each callback passes
 * that pointer with its arguments to a static native method.
 */
package com.ellelin.mobile.api.billing;

public final class NativeBillingListener implements BillingListener {
    
    /**
     * Handle supplied by the creator, returned with every call; it is also the only value equals
     * compares.
     */
    private final long ptr;

    public NativeBillingListener(long ptr) {
        this.ptr = ptr;
    }
    
    public native static void NativeonBillingServicePurchaseFinished(long ptr, String inApp, String info);
    @Override
    public void onBillingServicePurchaseFinished(String inApp, String info) {
        NativeonBillingServicePurchaseFinished(ptr, inApp, info);
    }

    public native static void NativeonPurchaseFlowFinished(long ptr, String[] purchases);
    @Override
    public void onPurchaseFlowFinished(String[] purchases) {
        NativeonPurchaseFlowFinished(ptr, purchases);
    }
    
    public native static void NativeonFailure(long ptr, String errorMessage);
    @Override
    public void onFailure(String errorMessage) {
        NativeonFailure(ptr, errorMessage);
    }
    
    @Override
    public boolean equals(Object obj) {
        final NativeBillingListener lsn = (NativeBillingListener) obj;
        return ptr == lsn.ptr;
    }

}
