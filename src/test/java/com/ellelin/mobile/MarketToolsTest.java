/*
 * Tests the market helper against the package manager's shadow. It covers URL resolution, the
 * debuggable flag, comparison of the signature hash, the advertising id, opening the store page
 * and the installer check. Each is asserted before and after the shadow state changes.
 */
package com.ellelin.mobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.abc.abc.Game;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketToolsTest {
    @After
    public void reset() {
        // The advertising id is static in the fake client, so it is reset for later tests.
        AdvertisingIdClient.setAdvertisingId(null);
    }

    @Test
    public void answersAboutTheAppAndOpensTheMarket() throws Exception {
        Game game = Game.start();
        MarketToolsProvider tools = new MarketToolsProvider();
        PackageManager pm = game.activity.getPackageManager();
        String pkg = game.activity.getPackageName();

        // No activity resolves the URL yet, so it cannot be opened.
        assertFalse(tools.canOpenURL("https://example.com/offer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer")), browser);
        assertTrue(tools.canOpenURL("https://example.com/offer"));
        assertFalse(tools.checkDebuggable());
        // Changes the flag on the live ApplicationInfo, which checkDebuggable then reads.
        game.activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(tools.checkDebuggable());

        byte[] cert = {1, 2, 3, 4, 5};
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature(cert)};
        // The expected value is the Base64 of the SHA-1 of the signature bytes; the call below
        // shows that a trailing newline is accepted.
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        assertTrue(tools.compareAppSignature(hash + "\n"));
        // Any other Base64 text compares false.
        assertFalse(tools.compareAppSignature("AAECAwQFBgcICQoLDA0ODxAREhM=\n"));

        // "none" is returned while no advertising id is set.
        assertEquals("none", tools.getAdsId());
        AdvertisingIdClient.setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", tools.getAdsId());

        tools.openMarket(pkg);
        Intent market = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + pkg, market.getDataString());
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which openMarket must not let escape.
        shadowOf(game.activity.getApplication()).checkActivities(true);
        tools.openMarket(pkg); // no market app: nothing opens, and the game goes on

        // No installer is recorded at first, and setting the store's package as installer turns
        // the check true.
        assertFalse(tools.wasInstalledFromMarket());
        pm.setInstallerPackageName(pkg, "com.android.vending");
        assertTrue(tools.wasInstalledFromMarket());
    }
}
