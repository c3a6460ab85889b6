// Stand-in for Google Play's in-app billing service (the store's side of the binding) and its buy
// screen. It answers as an unpaid device would: billing is supported, but there are no product
// details and no owned purchases unless a test adds them, and the buy screen ends without payment.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends Service {
    private static final int OK = 0;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** Details JSON by SKU. */
    private static final Map<String, String> skuDetails = new LinkedHashMap<String, String>();
    /** {purchase JSON, signature, purchase token} by SKU. */
    private static final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();

    /**
     * Lists a product; the JSON needs a "productId".
     */
    public static synchronized void addSkuDetails(String json) throws JSONException {
        skuDetails.put(new JSONObject(json).getString("productId"), json);
    }

    /**
     * Makes an item owned; the JSON needs a "productId" and the "purchaseToken" that consumes it.
     */
    public static synchronized void addPurchase(String purchaseJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseJson);
        purchases.put(o.getString("productId"), new String[] {purchaseJson, signature, o.optString("purchaseToken")});
    }

    public static synchronized void clear() {
        skuDetails.clear();
        purchases.clear();
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // The version and type are ignored here; the real service answers an unsupported
                // version or type with an error code, not OK.
                return OK;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> found = new ArrayList<String>();
                synchronized (StandInBillingService.class) {
                    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                        if (skuDetails.containsKey(sku)) {
                            found.add(skuDetails.get(sku));
                        }
                    }
                }
                Bundle b = response(OK);
                b.putStringArrayList("DETAILS_LIST", found);
                return b;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                synchronized (StandInBillingService.class) {
                    if (purchases.containsKey(sku)) {
                        return response(ITEM_ALREADY_OWNED);
                    }
                }
                Bundle b = response(OK);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0,
                        new Intent(StandInBillingService.this, BuyScreen.class), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (StandInBillingService.class) {
                    for (Map.Entry<String, String[]> e : purchases.entrySet()) {
                        data.add(e.getValue()[0]);
                        signatures.add(e.getValue()[1]);
                    }
                }
                Bundle b = response(OK);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (StandInBillingService.class) {
                    for (Map.Entry<String, String[]> e : purchases.entrySet()) {
                        if (e.getValue()[2].equals(purchaseToken)) {
                            purchases.remove(e.getKey());
                            return OK;
                        }
                    }
                }
                return ITEM_NOT_OWNED;
            }
        };
    }

    /**
     * The store's buy screen: it takes no payment and ends cancelled.
     */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
