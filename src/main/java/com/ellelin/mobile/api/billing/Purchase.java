/*
 * Keeps the purchase JSON verbatim, for checks elsewhere, beside its product id and token, which
 * the package-private constructor parses once.
 */
package com.ellelin.mobile.api.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the purchase JSON the billing service signed.
 */
public class Purchase {
    private final String mJson;
    private final String mSku;
    private final String mToken;

    Purchase(String json) throws JSONException {
        mJson = json;
        JSONObject o = new JSONObject(json);
        // A missing field gives an empty string instead of failing.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mJson;
    }

    /**
     * The token consumePurchase takes.
     */
    String getToken() {
        return mToken;
    }
}
