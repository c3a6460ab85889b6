/*
 * Drives in-app billing through an IabHelper bound to the current BaseActivity, and registers
 * itself with that activity as a lifecycle listener. A public request that arrives before the
 * helper is set up is queued in inAppTasks, and initInAppHelper starts setup; once setup succeeds,
 * each queued request is replayed and runs its helper call on the UI thread. Helper callbacks
 * become flat String arrays or failure messages, handed to the caller's listener through
 * RenderingThreadRunner. queryInAppDetails fills nonConsumed with the purchases it finds, and
 * restorePayment later consumes exactly that list.
 */
package com.ellelin.mobile.api.billing;

import android.content.Intent;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AndroidBillingSdk implements ActivityLifecycleListener {

    /**
     * Request code passed to launchPurchaseFlow when the purchase screen is started.
     */
    private final static int RC_REQUEST = 10001;
    /**
     * Set only from the setup callback; it stays false after a failed setup, so later requests
     * keep queueing and retrying setup.
     */
    private boolean helperInitialized;

    private IabHelper helper;
    /**
     * Requests waiting for helper setup; each one re-invokes its public method, which then takes
     * the initialized path instead of queueing again.
     */
    private List<Runnable> inAppTasks;
    private BaseActivity activity;
    
    /**
     * Purchases found by the last successful queryInAppDetails; restorePayment consumes them and
     * clears the list once it has reported.
     */
    private List<Purchase> nonConsumed;

    public AndroidBillingSdk() {
        helperInitialized = false;
        inAppTasks = new LinkedList<Runnable>();
        nonConsumed = new ArrayList<Purchase>();
        // The context is cast to BaseActivity, so construction needs the provider to hold one;
        // registering here routes activity results and destroy to this object.
        activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        activity.addListener(this);
    }
    
    /**
     * Reports the raw purchase through RenderingThreadRunner as soon as the purchase flow
     * succeeds, before it is consumed.
     */
    private void billingServicePurchaseFinished(final String product, final String info, final BillingListener listener) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onBillingServicePurchaseFinished(product, info);
            }
        });
    }

    /**
     * Consumes one purchase; on success the caller gets a one-pair array of SKU and purchase JSON,
     * while a failure with response 1 is dropped without any callback.
     */
    private void makeConsume(final Purchase purchase, final BillingListener listener) {
        helper.consumeAsync(purchase,
        new IabHelper.OnConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    final Map<String, String> renew = new HashMap<String, String>(1);
                    renew.put(purchase.getSku(), purchase.getOriginalJson());
                    purchaseFlowFinished(renew, listener);
                } else if (result.getResponse() != 1) {
                    onFailure(listener, "Consume failed");
                }
            }
        });
    }

    /**
     * Consumes a batch; results are index-aligned with the purchases, so only successful entries
     * reach the map, and two purchases sharing one SKU keep the later JSON.
     */
    private void makeConsume(final List<Purchase> purchases, final BillingListener listener) {
        if (!purchases.isEmpty()) {
            helper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> results) {
                    final Map<String, String> renew = new HashMap<String, String>(results.size());
                    for (int i = 0; i < results.size(); i++) {
                        if (results.get(i).isSuccess()) {
                            final Purchase p = purchase.get(i);
                            renew.put(p.getSku(), p.getOriginalJson());
                        }
                    }
                    purchaseFlowFinished(renew, listener);
                }
            });
        } else {
            // An empty list still reports, with an empty array, so a restore always completes its
            // listener.
            purchaseFlowFinished(Collections.<String, String>emptyMap(), listener);
        }
    }
    
    private void onFailure(final BillingListener listener, final String reason) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(reason);
            }
        });
    }
    
    private void onFailure(final QueryInfoListener listener, final String reason) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(reason);
            }
        });
    }

    /**
     * Flattens the map into key, value pairs: {a=j1, b=j2} becomes [a, j1, b, j2], with pair order
     * following HashMap iteration; an empty map yields an empty array.
     */
    private void purchaseFlowFinished(final Map<String, String> purchases, final BillingListener listener) {
        final String[] purchasesArray = new String[purchases.size() * 2];
        int i = 0;
        for (String key : purchases.keySet()) {
            purchasesArray[i * 2] = key;
            purchasesArray[i * 2 + 1] = purchases.get(key);
            ++i;
        }
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFlowFinished(purchasesArray);
            }
        });
    }

    /**
     * Creates the helper once; the null check keeps several queued requests from starting a second
     * setup while the first is still running.
     */
    public void initInAppHelper(String signature) {
        if (!helperInitialized && helper == null) {
            helper = new IabHelper(activity, signature);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            // On success the queue is drained; on failure the helper is dropped
                            // but the tasks stay queued, so they run after a later setup, started
                            // by another request, succeeds.
                            helperInitialized = !result.isFailure();
                            if (helperInitialized) {
                                // Replaying while iterating works because helperInitialized is
                                // already true, so the replayed calls do not add to inAppTasks.
                                for (Runnable r : inAppTasks) {
                                    r.run();
                                }
                                inAppTasks.clear();
                            } else {
                                helper = null;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Buys one product; before setup it queues itself and starts setup, and the signature is
     * passed on to that setup or to a restore.
     */
    public void makePayment(final String signature, final String inApp, final String extra, final BillingListener listener) {
        if (!helperInitialized) {
            inAppTasks.add(new Runnable() {
                @Override
                public void run() {
                    makePayment(signature, inApp, extra, listener);
                }
            });
            initInAppHelper(signature);
        } else if (!helper.isBillingSupported()) {
            onFailure(listener, "Billing is not supported");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.launchPurchaseFlow(
                        activity,
                        inApp,
                        RC_REQUEST,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                // Success reports the purchase first and then consumes it, which
                                // produces a second callback carrying the flattened pair.
                                if (result.isSuccess()) {
                                    billingServicePurchaseFinished(purchase.getSku(), purchase.getOriginalJson(), listener);
                                    makeConsume(purchase, listener);
                                } else if (result.getResponse() == 7) {
                                    restorePayment(signature, listener);
                                } else if (result.getResponse() != 1) {
                                    onFailure(listener, "Purchase failed!");
                                }
                            }
                        },
                        extra
                    );
                }
            });
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false until setup has succeeded; after that the helper decides whether the
        // result is its own.
        return (helperInitialized && helper.handleActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Only a helper that finished setup is disposed; one still being set up is left alone.
        if (helperInitialized) {
            helper.dispose();
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * Package-private; delivers the flattened detail pairs to the listener through
     * RenderingThreadRunner.
     */
    void onQueryInAppDetails(final String[] details, final QueryInfoListener listener) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInAppDetails(details);
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Queries listing details and owned purchases for the given SKUs, and replaces nonConsumed
     * with the purchases it finds.
     */
    public void queryInAppDetails(final String signature, final List<String> inApps, final QueryInfoListener listener) {
        if (!helperInitialized) {
            inAppTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInAppDetails(signature, inApps, listener);
                }
            });
            initInAppHelper(signature);
        } else if (!helper.isBillingSupported()) {
            onFailure(listener, "Billing is not supported");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.queryInventoryAsync(true, inApps, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if (result.isSuccess()) { 
                                // Clearing first keeps purchases seen by an earlier query out of a
                                // later restore.
                                nonConsumed.clear();
                                final Map<String, ProductDetails> details = new HashMap<String, ProductDetails>(inApps.size());
                                for (String key : inApps) {
                                    // SKUs without details are left out of the result, while a SKU
                                    // can still add a purchase without having details.
                                    if (inv.hasDetails(key)) {
                                        details.put(key, inv.getSkuDetails(key));
                                    }
                                    if (inv.hasPurchase(key)) {
                                        nonConsumed.add(inv.getPurchase(key));
                                    }
                                }
                                
                                // Each detail becomes a SKU followed by its toString() text, so
                                // two SKUs with details give a four-element array.
                                final String[] dt = new String[details.size() * 2];
                                int i = 0;
                                for (String key : details.keySet()) {
                                    dt[i * 2] = key;
                                    dt[i * 2 + 1] = details.get(key).toString();
                                    ++i;
                                }
                                onQueryInAppDetails(dt, listener);
                            } else {
                                onFailure(listener, "Retrieving information about products failed!");
                            }
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Consumes the purchases collected by the last queryInAppDetails, but only after the inventory
     * query made here succeeds.
     */
    public void restorePayment(final String signature, final BillingListener listener) {
        if (!helperInitialized) {
            inAppTasks.add(new Runnable() {
                @Override
                public void run() {
                    restorePayment(signature, listener);
                }
            });
            initInAppHelper(signature);
        } else if (!helper.isBillingSupported()) {
            onFailure(listener, "Billing is not supported");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if (result.isSuccess()) {
                                // The wrapper clears nonConsumed only after the caller has been
                                // told, and passes the other two callbacks straight through.
                                makeConsume(nonConsumed,
                                    new BillingListener() {
                                        
                                        @Override
                                        public void onPurchaseFlowFinished(String[] purchases) {
                                            listener.onPurchaseFlowFinished(purchases);
                                            nonConsumed.clear();
                                        }
                                        
                                        @Override
                                        public void onFailure(String reason) {
                                            listener.onFailure(reason);
                                        }
                                        
                                        @Override
                                        public void onBillingServicePurchaseFinished(String product, String info) {
                                            listener.onBillingServicePurchaseFinished(product, info);
                                        }
                                    }
                                );
                            } else {
                                onFailure(listener, "Retrieving products information failed!");
                            }
                        }
                    });
                }
            });
        }
    }

}
