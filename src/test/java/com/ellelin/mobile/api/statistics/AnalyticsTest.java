/*
 * Checks the AppsFlyer, Google Analytics and Localytics wrappers by the lines their SDKs write to
 * the Android log under each SDK's tag, read back through Robolectric's ShadowLog, and for
 * Localytics also by the session calls the engine receives. Each wrapper is set up through its
 * static init, configured and fed events; then the main looper is idled so queued work reaches the
 * log before it is read.
 */
package com.ellelin.mobile.api.statistics;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.ellelin.mobile.api.statistics.appsflyer.AndroidAppsFlyerApi;
import com.ellelin.mobile.api.statistics.ga.AndroidGoogleAnalyticsApi;
import com.ellelin.mobile.api.statistics.localytics.AndroidLocalyticsApi;
import com.ellelin.mobile.api.statistics.localytics.NativeSessionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Collects the logged messages for one tag in the order they were written.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void appsFlyerTracksEventsAndPurchases() {
        Game.start();
        AndroidAppsFlyerApi.init();
        AndroidAppsFlyerApi.appsFlyerInit("dev-key", "556677889900");
        AndroidAppsFlyerApi.appsFlyerSetCustomerId("player-1");
        // With zero revenue this is logged as a plain event whose map is empty, even though level
        // 3 was passed.
        AndroidAppsFlyerApi.appsFlyerEmit("level_up", new String[] {"level", "3"}, 0);
        // Nonzero revenue turns the event into af_purchase; the map's order is not fixed, so each
        // field is checked with contains.
        AndroidAppsFlyerApi.appsFlyerEmit("buy", new String[] {"iap id", "gems_100", "currency", "USD"}, 1.99);
        Game.idle();
        List<String> lines = log("AppsFlyer");
        assertEquals(Arrays.asList("gcmProjectNumber 556677889900", "start devKey dev-key", "customerId player-1",
                "event level_up {}"), lines.subList(0, 4));
        String purchase = lines.get(4);
        for (String part : new String[] {"event af_purchase {", "af_revenue=1.99", "af_content_type=InApp",
                "af_content_id=gems_100", "af_currency=USD"}) {
            assertTrue(purchase, purchase.contains(part));
        }
        // A second init throws.
        assertThrows(RuntimeException.class, AndroidAppsFlyerApi::init);
    }

    @Test
    public void googleAnalyticsSendsEventsAndTransactionsOnly() {
        Game.start();
        AndroidGoogleAnalyticsApi.init();
        AndroidGoogleAnalyticsApi.initGoogleAnalytics("UA-1");
        // The value is logged as 5 here, while the call with 0 and false below logs no value.
        AndroidGoogleAnalyticsApi.emitEvent("shop", 5, true, "open", "main");
        AndroidGoogleAnalyticsApi.emitEvent("shop", 0, false, "close", "main");
        // The transaction fields become one product and a purchase action on a screenview hit
        // named after the event; revenue and shipping are logged as doubles.
        AndroidGoogleAnalyticsApi.emitStatisticsEvent("transaction", new String[] {"sku", "gems_100", "name", "Gems",
                "category", "iap", "price", "1.99", "quantity", "2", "revenue", "10", "transactionId", "T1",
                "affiliation", "Play", "shipping", "0", "currency", "USD"});
        // Sends no hit: only events and transactions reach the log.
        AndroidGoogleAnalyticsApi.emitStatisticsEvent("level_up", new String[] {"level", "3"});
        assertEquals(Arrays.asList(
                "hit UA-1 {action=open, category=shop, hitType=event, label=main, value=5}",
                "hit UA-1 {action=close, category=shop, hitType=event, label=main}",
                "hit UA-1 {&cu=USD, hitType=screenview, product1={category=iap, id=gems_100, name=Gems, price=1.99, "
                        + "quantity=2}, productAction={action=purchase, affiliation=Play, revenue=10.0, shipping=0.0, "
                        + "tax=3.0, transactionId=T1}, screenName=transaction}"),
                log("GoogleAnalytics"));
    }

    @Test
    public void localyticsTagsEventsAndTellsSessions() throws Exception {
        Game game = Game.start();
        EngineLog engine = new EngineLog();
        AndroidLocalyticsApi.init();
        AndroidLocalyticsApi.localyticsInit("app-key");
        AndroidLocalyticsApi.localyticsSetSessionListener(new NativeSessionListener(31));
        AndroidLocalyticsApi.localyticsEmit("Tag Screen", new String[] {"value", "Shop"}, 0);
        AndroidLocalyticsApi.localyticsEmit("level_up", new String[] {"level", "3"}, 0);
        AndroidLocalyticsApi.localyticsEmit("buy", new String[] {"sku", "gems_100"}, 19.99);
        AndroidLocalyticsApi.localyticsSetCustomDimension(1, "gold");
        AndroidLocalyticsApi.localyticsSetCustomerId("player-1");
        Game.idle();
        // The callbacks came after the activity resumed: sessions start with the next resume.
        game.controller.pause().resume().pause().resume();
        // The second resume opens a new session, reported with false.
        engine.await("NativeSessionListener.NativeonSessionWillOpen(31, false)");
        List<String> sessionCalls = new ArrayList<>(engine.calls());
        // The engine also records other calls, so only session calls are kept.
        sessionCalls.removeIf(call -> !call.startsWith("NativeSessionListener."));
        // The first open is reported with true and later ones with false, with the close between
        // them.
        assertEquals(Arrays.asList("NativeSessionListener.NativeonSessionWillOpen(31, true)",
                "NativeSessionListener.NativeonSessionDidOpen(31)",
                "NativeSessionListener.NativeonSessionWillClose(31)",
                "NativeSessionListener.NativeonSessionWillOpen(31, false)"), sessionCalls.subList(0, 4));
        // "Tag Screen" is logged as a screen by its value; revenue 19.99 is logged as 1999 and
        // zero revenue as 0.
        assertEquals(Arrays.asList("screen Shop", "event level_up {level=3} customerValueIncrease 0",
                "event buy {sku=gems_100} customerValueIncrease 1999", "customDimension 1 gold", "customerId player-1"),
                log("Localytics").subList(0, 5));
    }
}
