/*
 * JUnit rule that starts a local mock HTTP server before each test and points the JVM's HTTP proxy
 * properties at it, then clears those properties and shuts the server down after the test.
 */
package com.abc.abc;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A local server on 127.0.0.1 that receives every HTTP request of the test, the log servers' too:
 * the JVM's proxy settings point at it while the test runs.
 */
public final class LogServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which getPort then reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        // The properties are cleared before shutdown so that later code no longer sends requests
        // through the closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
