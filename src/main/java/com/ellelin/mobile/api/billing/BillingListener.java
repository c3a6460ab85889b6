/*
 * Receives purchase results: the raw purchase, flattened SKU and JSON pairs, or failure text.
 */
package com.ellelin.mobile.api.billing;

public interface BillingListener {
    
    void onBillingServicePurchaseFinished(String inApp, String info);
    
    void onPurchaseFlowFinished(String[] purchases);
    void onFailure(String errorMessage);
    
}
