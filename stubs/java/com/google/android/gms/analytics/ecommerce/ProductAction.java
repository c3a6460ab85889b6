// Stand-in for Google Analytics (Play services) ecommerce ProductAction: holds the action and
// the transaction's fields; toString gives them as "{action=.., affiliation=.., ...}".
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;
import java.util.TreeMap;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new TreeMap<>();

    /**
     * Fields are kept under plain names such as "action", while the real class uses Measurement
     * Protocol parameter keys such as "&pa".
     */
    public ProductAction(String action) {
        fields.put("action", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        fields.put("transactionId", transactionId);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        fields.put("affiliation", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("revenue", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        fields.put("tax", String.valueOf(tax));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        fields.put("shipping", String.valueOf(shipping));
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
