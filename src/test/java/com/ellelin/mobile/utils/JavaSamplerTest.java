/*
 * Checks that JavaSampler records and posts measurements only while enabled, and that HttpFlusher
 * logs a failure code. The LogServer rule provides the mock web server that receives the telemetry
 * POST. An @After hook switches the sampler off again, so its enabled state cannot leak into other
 * tests.
 */
package com.ellelin.mobile.utils;

import com.abc.abc.Game;
import com.abc.abc.LogServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JavaSamplerTest {
    @Rule
    public final LogServer log = new LogServer();
    private final MockWebServer server = log.server;

    @After
    public void disable() {
        JavaSampler.enabled(false);
    }

    @Test
    public void enabledSamplerPostsItsRecordAndDisabledNothing() throws Exception {
        Game.start();
        server.enqueue(new MockResponse());
        // This is measured while disabled and flushed both before and right after enabling;
        // neither flush may post, or the first recorded request would lack "on".
        JavaSampler.measure("off");
        JavaSampler.finish("off");
        JavaSampler.flush();
        JavaSampler.enabled(true);
        JavaSampler.flush();
        JavaSampler.measure("on");
        JavaSampler.finish("on");
        JavaSampler.flush();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST http://sandbox.example/mobile-telemetry HTTP/1.1", request.getRequestLine());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        JSONObject record = sent.getJSONObject("record");
        assertTrue(record.getLong("on") >= 0);
        // The disabled measurement is not kept for a later flush either.
        assertFalse(record.toString(), record.has("off"));

        // A failure is logged under the tag "ellelin", with only the status code as the message.
        new HttpFlusher("").onFailed(404);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("ellelin");
        assertEquals("404", logged.get(logged.size() - 1).msg);
    }
}
