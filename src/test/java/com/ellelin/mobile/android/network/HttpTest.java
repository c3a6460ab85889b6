/*
 * Tests NativeApp.sendHttpRequest, network subscriptions and RequestExecutor against a
 * MockWebServer on 127.0.0.1. Results are observed through EngineLog, which records engine
 * callbacks and lets a test await a given call. Connectivity is faked by setting Robolectric's
 * active NetworkInfo and broadcasting CONNECTIVITY_ACTION. The network captured in start is put
 * back in stop, so every test begins connected.
 */
package com.ellelin.mobile.android.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.abc.abc.EngineLog;
import com.abc.abc.Game;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.network.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private final MockWebServer server = new MockWebServer();
    private ConnectivityManager connectivity;
    private NetworkInfo connected;

    @Before
    public void start() throws Exception {
        // Port 0 asks for any free port, and url reads the one actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Game.start();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = connectivity.getActiveNetworkInfo();
    }

    @After
    public void stop() throws Exception {
        setNetwork(connected);
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Broadcasting lets registered receivers see the new state, and Game.idle runs before
     * returning so the caller continues after the change is sent.
     */
    private void setNetwork(NetworkInfo info) {
        shadowOf(connectivity).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
    }

    /**
     * A Wi-Fi NetworkInfo in the DISCONNECTED state, marked available but not connected.
     */
    private static NetworkInfo disconnected() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false);
    }

    @Test
    public void getAndPostAnswerTheEngine() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        EngineLog engine = new EngineLog();
        // For a GET, the body bytes become the query string. Spaces become '+', '=' inside a value
        // becomes %3D, and the empty value e= and the bare key flag are kept. The final 7 is the
        // id echoed back in onResponse.
        NativeApp.sendHttpRequest(url("/get"), "GET", "a=1&b=x y&sig=ab==&e=&flag".getBytes(), null, 5000, 7);
        engine.await("onResponse(3 bytes \"got\", 7)");
        RecordedRequest get = server.takeRequest();
        assertEquals("GET /get?a=1&b=x+y&sig=ab%3D%3D&e=&flag HTTP/1.1", get.getRequestLine());

        server.enqueue(new MockResponse().setBody("posted"));
        engine = new EngineLog();
        // For a POST, the body is sent unchanged with the given Content-Type.
        NativeApp.sendHttpRequest(url("/post"), "POST", "{\"k\":1}".getBytes(), "application/json", 5000, 8);
        engine.await("onResponse(6 bytes \"posted\", 8)");
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /post HTTP/1.1", post.getRequestLine());
        assertEquals("application/json", post.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", post.getBody().readUtf8());
    }

    /**
     * A request executed with a null listener must still have its response consumed, so the
     * connection returns to OkHttp's pool. The private client field is read by reflection to reach
     * that pool, and the loop waits up to about 5 s for an idle connection.
     */
    @Test
    public void aResponseNobodyWaitsForFreesItsConnection() throws Exception {
        server.enqueue(new MockResponse().setBody("unread"));
        RequestExecutor executor = new RequestExecutor();
        HttpRequest request = new HttpRequest("GET");
        request.setUrl(url("/log"));
        executor.execute(request, null);
        Field client = RequestExecutor.class.getDeclaredField("client");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(executor)).connectionPool();
        for (int i = 0; i < 100 && pool.idleConnectionCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void failuresReachTheEngine() throws Exception {
        // An HTTP 500 reaches the engine as failure code 0 along with the request id.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        EngineLog engine = new EngineLog();
        NativeApp.sendHttpRequest(url("/fail"), "GET", new byte[0], null, 5000, 9);
        engine.await("onResponseFailed(0, 9)");

        // With no network, the failure code is 2 and no request is sent, so the server's count
        // stays at the single earlier request.
        setNetwork(disconnected());
        engine = new EngineLog();
        NativeApp.sendHttpRequest(url("/none"), "GET", new byte[0], null, 5000, 10);
        engine.await("onResponseFailed(2, 10)");
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Subscribing at once reports the current state to the given id. After unsubscribing 31, a
     * later change must reach only 32.
     */
    @Test
    public void subscribersHearNetworkChanges() throws Exception {
        EngineLog engine = new EngineLog();
        NativeApp.subscribe(31);
        engine.await("onNetworkStateChanged(31, true)");
        setNetwork(disconnected());
        engine.await("onNetworkStateChanged(31, false)");

        NativeApp.unsubscribe(31);
        engine = new EngineLog();
        setNetwork(connected);
        NativeApp.subscribe(32);
        engine.await("onNetworkStateChanged(32, true)");
        NativeApp.unsubscribe(32);
        assertFalse(engine.calls().toString(), engine.calls().toString().contains("(31,"));
    }

    /**
     * A null or unparsable URL fails with code 0 before any connection is made, so the server sees
     * no request.
     */
    @Test
    public void requestsWithoutAUsableUrlFail() throws Exception {
        EngineLog engine = new EngineLog();
        NativeApp.sendHttpRequest(null, "POST", "x".getBytes(), null, 5000, 11);
        engine.await("onResponseFailed(0, 11)");
        NativeApp.sendHttpRequest("not a url", "GET", new byte[0], null, 5000, 12);
        engine.await("onResponseFailed(0, 12)");
        assertEquals(0, server.getRequestCount());
    }
}
