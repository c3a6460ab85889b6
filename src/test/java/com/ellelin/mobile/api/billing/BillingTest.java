/*
 * Drives the billing API and SDK inside a Robolectric app against StandInBillingService, and
 * checks what reaches the engine through the native listener calls that EngineLog records. setUp
 * registers the service's binder for the Play Store billing bind intent so the code under test can
 * find it, and tearDown clears the service's static purchases and SKU details so tests stay
 * independent. Purchases are signed with an RSA key pair whose public half is passed as the key
 * argument, so tests can produce both matching and mismatching signatures. The buy screen's answer
 * is fed back through pay, which replays onActivityResult for the game's last intent-sender
 * request.
 */
package com.ellelin.mobile.api.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Used both as the store's owned purchase and as the purchase data a buy returns; sign covers
     * these exact bytes, so changing even one character breaks verification against earlier
     * signatures.
     */
    private static final String GEMS = "{\"productId\":\"gems\",\"purchaseToken\":\"t1\"}";
    /**
     * Static and generated only while null, so the 2048-bit key pair is created once per run
     * rather than once per test.
     */
    private static KeyPair keys;
    /**
     * Base64 of the public key's encoded form, passed as the key argument to every billing call;
     * signatures made by sign verify against it.
     */
    private String key;
    private Game game;
    /**
     * Kept so a test can bind it again after binding null, and can query the service directly.
     */
    private IBinder store;
    private EngineLog engine;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        game = Game.start();
        // setupService creates the service and runs its onCreate; onBind then gives the binder
        // that bindStore hands out.
        store = Robolectric.setupService(StandInBillingService.class).onBind(null);
        bindStore(store);
        engine = new EngineLog();
    }

    @After
    public void tearDown() {
        // The service's purchases and SKU details are static, so they must be cleared after every
        // test.
        StandInBillingService.clear();
    }

    @Test
    public void engineBillsOnUnpaidDevice() throws Exception {
        // Nothing is added to the store, so the details query and both restores answer with empty
        // lists.
        AndroidBillingApi.init();
        AndroidBillingApi.queryInAppDetails(key, new String[] {"gems", "coins"}, new NativeQueryInfoListener(1));
        AndroidBillingApi.makePayment(key, "gems", "payload", new NativeBillingListener(2));
        AndroidBillingApi.restorePayment(key, new NativeBillingListener(3));
        engine.await("NativeQueryInfoListener.NativeonQueryInAppDetails(1, [])");
        engine.await("NativeBillingListener.NativeonPurchaseFlowFinished(3, [])");
        // makePayment started the buy screen from the application; the test builds that screen
        // from the same intent and passes its result back through pay.
        Intent buy = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(StandInBillingService.BuyScreen.class, buy).setup().get();
        pay(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AndroidBillingApi.restorePayment(key, new NativeBillingListener(4));
        engine.await("NativeBillingListener.NativeonPurchaseFlowFinished(4, [])");
        // Three calls: query 1, restore 3 and restore 4; the screen's answer ends purchase 2
        // without any listener call.
        assertEquals("the cancelled purchase (2) gets no callback", 3, engine.calls().size());
    }

    @Test
    public void ownedItemIsConsumedAndReportedWhenBoughtAgain() throws Exception {
        String details = "{\"productId\":\"gems\",\"price\":\"$0.99\"}";
        StandInBillingService.addSkuDetails(details);
        // The gems purchase is already owned before the SDK makes any call.
        StandInBillingService.addPurchase(GEMS, sign(GEMS));
        AndroidBillingSdk sdk = new AndroidBillingSdk();
        sdk.queryInAppDetails(key, Arrays.asList("gems", "coins"), new NativeQueryInfoListener(5));
        // Only ids that have details are reported, as id and details pairs, so "coins" is left
        // out.
        engine.await("NativeQueryInfoListener.NativeonQueryInAppDetails(5, [\"gems\", \"" + details + "\"])");
        sdk.makePayment(key, "gems", "", new NativeBillingListener(6));
        // Buying an owned item reports the owned purchase data instead of starting a new flow; the
        // next check shows the purchase was consumed as well.
        engine.await("NativeBillingListener.NativeonPurchaseFlowFinished(6, [\"gems\", \"" + GEMS + "\"])");
        // Asks the store directly for the in-app purchases it still holds, bypassing the SDK.
        assertTrue(IInAppBillingService.Stub.asInterface(store).getPurchases(3, "", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedThenConsumed() throws Exception {
        AndroidBillingSdk sdk = new AndroidBillingSdk();
        sdk.makePayment(key, "gems", "", new NativeBillingListener(7));
        // Lets the payment flow start its intent sender, so pay can read that request's code.
        Game.idle();
        // The purchase is put in the store before the result arrives, so the consume that follows
        // the report can succeed.
        StandInBillingService.addPurchase(GEMS, sign(GEMS));
        pay(Activity.RESULT_OK, bought(GEMS, sign(GEMS)));
        engine.await("NativeBillingListener.NativeonPurchaseFlowFinished(7, [\"gems\", \"" + GEMS + "\"])");
        // The purchase-finished call is recorded before the flow-finished call awaited above.
        assertEquals("NativeBillingListener.NativeonBillingServicePurchaseFinished(7, \"gems\", \"" + GEMS + "\")",
                engine.calls().get(0));
        // paid, but the store holds no such purchase to consume
        sdk.makePayment(key, "gems", "", new NativeBillingListener(8));
        pay(Activity.RESULT_OK, bought(GEMS, sign(GEMS)));
        engine.await("NativeBillingListener.NativeonFailure(8, \"Consume failed\")");
    }

    @Test
    public void badSignaturesFail() throws Exception {
        AndroidBillingSdk sdk = new AndroidBillingSdk();
        sdk.makePayment(key, "gems", "", new NativeBillingListener(9));
        Game.idle();
        // The signature covers different JSON from the purchase data, so verification fails and
        // the flow reports failure.
        pay(Activity.RESULT_OK, bought(GEMS, sign("{\"productId\":\"gems\"}")));
        engine.await("NativeBillingListener.NativeonFailure(9, \"Purchase failed!\")");
        // The signature covers GEMS plus a trailing space, so the owned purchase fails
        // verification; both the details query and the restore read owned purchases and each fails
        // with its own message.
        StandInBillingService.addPurchase(GEMS, sign(GEMS + " "));
        sdk.queryInAppDetails(key, Arrays.asList("gems"), new NativeQueryInfoListener(10));
        engine.await("NativeQueryInfoListener.NativeonFailure(10, \"Retrieving information about products failed!\")");
        sdk.restorePayment(key, new NativeBillingListener(11));
        engine.await("NativeBillingListener.NativeonFailure(11, \"Retrieving products information failed!\")");
    }

    @Test
    public void requestsWaitWhileNoBillingServiceBinds() throws Exception {
        // With a null binder the bind gives no service, so the query below must wait.
        bindStore(null);
        AndroidBillingSdk sdk = new AndroidBillingSdk();
        sdk.queryInAppDetails(key, Arrays.asList("gems"), new NativeQueryInfoListener(12));
        Game.idle();
        // Once a binder is available, the waiting query is answered together with the new restore.
        bindStore(store);
        sdk.restorePayment(key, new NativeBillingListener(13));
        engine.await("NativeBillingListener.NativeonPurchaseFlowFinished(13, [])");
        engine.await("NativeQueryInfoListener.NativeonQueryInAppDetails(12, [])");
    }

    /**
     * Robolectric returns this component and binder to any bindService call whose intent matches
     * this action and package; null leaves the bind without a service.
     */
    private void bindStore(IBinder binder) {
        shadowOf(game.activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInBillingService"), binder);
    }

    /** The buy screen's answer to the purchase flow the game started last. */
    private void pay(int resultCode, Intent data) {
        ShadowActivity activity = shadowOf(game.activity);
        // Uses the request code of the last intent-sender request, so the result reaches the flow
        // that started it; that flow must already have started.
        activity.callOnActivityResult(activity.getLastIntentSenderRequest().requestCode, resultCode, data);
    }

    /**
     * Builds the result intent a finished buy returns: response code 0 and the purchase JSON with
     * its signature, under the billing extra keys.
     */
    private static Intent bought(String json, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /**
     * SHA1withRSA over the UTF-8 bytes, Base64-encoded, made with the private half of the pair
     * whose public half is key.
     */
    private static String sign(String json) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
