/*
 * Two maps keyed by SKU, filled by IabHelper through the package-private add methods and then only
 * read by callers. A second entry for the same SKU replaces the first, and an unknown SKU gives
 * false or null.
 */
package com.ellelin.mobile.api.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and product details by SKU, as one inventory query found them.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    /**
     * Package-private, so only the billing package creates inventories.
     */
    Inventory() {
    }

    public boolean hasDetails(String sku) {
        return mSkuDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
