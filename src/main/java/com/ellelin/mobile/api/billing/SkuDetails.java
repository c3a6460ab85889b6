/*
 * Parses a product listing JSON string once, in the constructor, into fields that the
 * ProductDetails getters return, and keeps the original text for toString().
 */
package com.ellelin.mobile.api.billing;

import org.json.JSONException;
import org.json.JSONObject;

// Represents an in-app product's listing details.
public class SkuDetails implements ProductDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    
    String mCurrencyCode;   //price_currency_code
    String mPriceAmount;    //price_amount_micros

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Defaults the item type to "inapp".
        this("inapp", jsonSkuDetails);
    }
    
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException; absent keys do not, since optString and optLong
        // fall back to their defaults.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        
        
        //Json: "price_currency_code":"USD","price_amount_micros":420000, 
        mCurrencyCode = o.optString("price_currency_code");
        // Micros are divided by one million as a float: 420000 gives about 0.42, and a missing
        // value gives 0, so getPriceAmount returns "0.0".
        long micros = o.optLong("price_amount_micros");
        float priceAmount = micros * 1.0f / 1000000;
        mPriceAmount = Double.toString(priceAmount);

    }
    
    @Override
    public String getDescription() {
        return mDescription;
    }
    @Override
    public String getPrice() {
        return mPrice;
    }
    @Override
    public String getSku() {
        return mSku;
    }
    @Override
    public String getTitle() {
        return mTitle;
    }
    @Override
    public String getType() {
        return mType;
    }
    
    /**
     * Returns the original JSON text rather than a formatted summary.
     */
    @Override
    public String toString() {
        return mJson;
    }
    
    @Override
    public String getPriceAmount() {
        return mPriceAmount;
    }
    
    @Override
    public String getPriceCurrencyCode() {
        return mCurrencyCode;
    }
    
}
