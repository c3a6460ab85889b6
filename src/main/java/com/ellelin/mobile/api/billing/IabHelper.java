/*
 * Wraps the billing binder service. startSetup binds it and records support for in-app items, and
 * every other call uses the bound service, so setup must have connected first. A purchase spans
 * two calls: launchPurchaseFlow starts the store screen and stores the request code and listener,
 * and handleActivityResult, which the activity must forward its results to, reports once and
 * forgets the listener. Inventory queries and consumes make their binder calls on a new thread and
 * post the outcome to the calling thread's Looper. dispose unbinds and clears the state.
 */
package com.ellelin.mobile.api.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of Google Play's in-app billing service (binder API version 3, "inapp" items). Every
 * purchase must carry a signature that verifies with the app's public key. Queries and consumes
 * run on a new thread and report on the thread that started them, which needs a Looper.
 */
public class IabHelper {
    /**
     * Named billing response codes; any other code the service sends passes through unchanged as a
     * number.
     */
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    /** The service's generic error; also used for failures found here, such as a bad signature. */
    static final int ERROR = 6;

    /**
     * Binder API version sent with every call.
     */
    private static final int API_VERSION = 3;
    /**
     * The item type for every call, so subscriptions are never queried or bought here.
     */
    private static final String ITEM_TYPE = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Kept so dispose can unbind; null before startSetup and after dispose.
     */
    private ServiceConnection mConnection;
    /**
     * Null until the connection callback arrives, and again after a disconnect or dispose. The
     * other methods call it without a check, so they require a connected service.
     */
    private IInAppBillingService mService;
    /**
     * Set only by the setup callback, so it stays false until the service connects, even if
     * binding started.
     */
    private boolean mBillingSupported;
    /**
     * Request code and listener of the one pending purchase flow; a new launch overwrites both, so
     * only one flow can be pending at a time.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context keeps the binding tied to the app rather than to whichever
        // activity created the helper.
        mContext = context.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    /**
     * Binds the billing service and reports whether it supports in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The setup result usually arrives later through this callback, not during startSetup.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // Stays BILLING_UNAVAILABLE when asInterface gives null.
                int response = BILLING_UNAVAILABLE;
                if (mService != null) {
                    try {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE);
                    } catch (RemoteException e) {
                        response = ERROR;
                    }
                }
                mBillingSupported = response == OK;
                // The system calls onServiceConnected again whenever the service comes back, so
                // the listener can be told more than once.
                listener.onIabSetupFinished(new IabResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is dropped; mBillingSupported keeps its last value.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // An explicit package is needed because newer Android versions reject binding a service
        // through an implicit intent.
        intent.setPackage("com.android.vending");
        // When binding cannot start, the listener is called synchronously, inside startSetup.
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE));
        }
    }

    public boolean isBillingSupported() {
        return mBillingSupported;
    }

    /**
     * Starts the store's buy screen; its result must be passed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE, extraData);
            // A code other than OK, such as 7 for an item already owned, goes straight to the
            // listener and no screen opens.
            int response = responseCode(buy);
            if (response != OK) {
                listener.onIabPurchaseFinished(new IabResult(response), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // An empty fill-in intent and zero flag masks leave the store's intent unchanged; the
            // result reaches the activity's onActivityResult under requestCode.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            // Clearing the listener makes a stray result with this code return false from
            // handleActivityResult instead of reporting a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR), null);
        } catch (IntentSender.SendIntentException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR), null);
        }
    }

    /**
     * Returns false unless the result belongs to the pending purchase flow; otherwise reports it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed, because the code can match when no flow is pending, for example
        // after dispose.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so each flow reports once and a listener that starts a new
        // flow is not wiped afterwards.
        mPurchaseListener = null;
        // Cancellation is checked first, because a cancelled result may carry no data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELED), null);
            return true;
        }
        // A missing intent gives ERROR through responseCode(null).
        int response = responseCode(data == null ? null : data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != OK) {
            // A non-OK resultCode with code 0 is turned into ERROR, so the listener never sees OK
            // without a purchase; a non-zero code such as 7 passes through as it is.
            listener.onIabPurchaseFinished(new IabResult(response == OK ? ERROR : response), null);
            return true;
        }
        // Missing JSON or signature strings, or a failed check, give null, which is reported as
        // ERROR with no purchase.
        Purchase purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        listener.onIabPurchaseFinished(new IabResult(purchase == null ? ERROR : OK), purchase);
        return true;
    }

    /**
     * Without extra SKUs the details step has nothing to ask for, so only purchases are fetched.
     */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Finds the owned purchases and, if asked, the details of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Bound to the calling thread's Looper. On a thread without one, myLooper() gives null and
        // creating the Handler fails before any thread starts.
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory goes to the listener even on failure, possibly half filled, so
                // callers must check the result first.
                final Inventory inv = new Inventory();
                int response;
                try {
                    response = queryPurchases(inv);
                    // Details are requested only after the purchases loaded with OK.
                    if (response == OK && querySkuDetails) {
                        response = querySkuDetails(inv, moreSkus);
                    }
                } catch (RemoteException e) {
                    response = ERROR;
                } catch (JSONException e) {
                    response = ERROR;
                }
                final IabResult result = new IabResult(response);
                // Posting moves the callback back to the thread that made the call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // consume makes a blocking binder call, so it runs here on the worker thread,
                // never on the caller's.
                final IabResult result = consume(purchase);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Results come in the order of the purchases.
     */
    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        // A copy, so later changes to the caller's list do not change what is consumed or
        // reported.
        final List<Purchase> toConsume = new ArrayList<Purchase>(purchases);
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>(toConsume.size());
                // Consumed one after another; a failed consume is recorded and the loop goes on.
                for (Purchase purchase : toConsume) {
                    results.add(consume(purchase));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The copy's order matches the results list index by index.
                        listener.onConsumeMultiFinished(toConsume, results);
                    }
                });
            }
        }).start();
    }

    public void dispose() {
        // Unbinds only when setup ran. A pending purchase flow is dropped without a callback.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
        }
        mConnection = null;
        mService = null;
        mBillingSupported = false;
        mPurchaseListener = null;
    }

    private IabResult consume(Purchase purchase) {
        try {
            // The service's code is returned unchanged; 0 means the purchase was consumed.
            return new IabResult(mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken()));
        } catch (RemoteException e) {
            return new IabResult(ERROR);
        }
    }

    /**
     * Adds every owned purchase, following continuation tokens; any bad signature fails the query.
     */
    private int queryPurchases(Inventory inv) throws RemoteException {
        // A null token asks for the first page.
        String continuation = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE, continuation);
            int response = responseCode(owned);
            if (response != OK) {
                return response;
            }
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are paired by index, so lists of different lengths fail the
            // whole query.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return ERROR;
            }
            for (int i = 0; i < data.size(); i++) {
                Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                if (purchase == null) {
                    // One bad signature fails the query, and the purchases already added stay in
                    // the inventory.
                    return ERROR;
                }
                inv.addPurchase(purchase);
            }
            // A null token ends the loop; with two pages the loop runs twice, the second time with
            // the first page's token.
            continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null);
        return OK;
    }

    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Only the caller's SKUs are asked about; owned purchases are not added to the request.
        ArrayList<String> skus = new ArrayList<String>();
        if (moreSkus != null) {
            skus.addAll(moreSkus);
        }
        // No request is made for an empty list, and the result is OK with no details added.
        if (skus.isEmpty()) {
            return OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle found = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE, query);
        int response = responseCode(found);
        if (response != OK) {
            return response;
        }
        List<String> details = found.getStringArrayList("DETAILS_LIST");
        if (details == null) {
            return ERROR;
        }
        for (String json : details) {
            // A details string that fails to parse throws JSONException, which queryInventoryAsync
            // turns into ERROR.
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE, json));
        }
        return OK;
    }

    /**
     * Returns the purchase if the signature verifies with the app's public key, else null.
     */
    private Purchase verifiedPurchase(String json, String signature) {
        if (json == null || signature == null) {
            return null;
        }
        try {
            // The key is decoded and parsed on every call, and a malformed key makes every
            // purchase come back null.
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            // The signature covers these exact bytes, so the JSON string must be the one received,
            // not re-serialized.
            check.update(json.getBytes("UTF-8"));
            // The JSON is parsed only after the signature matches.
            return check.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json) : null;
        } catch (GeneralSecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The service may send the code as an int or a long; a bundle without one means success.
     */
    private static int responseCode(Bundle b) {
        if (b == null) {
            // A null bundle, such as a result intent without extras, counts as ERROR.
            return ERROR;
        }
        Object code = b.get("RESPONSE_CODE");
        // A Long 7L becomes 7. A missing key, or a value that is not a Number, counts as OK.
        return code instanceof Number ? ((Number) code).intValue() : OK;
    }
}
