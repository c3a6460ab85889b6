/*
 * Turns the app's HttpRequest into an OkHttp call. execute() builds the URL on the caller's
 * thread, then a task on the AsyncExecutor adds any POST body, runs the blocking call and reports
 * the result. Socket timeouts become TIMED_OUT; non-2xx statuses and every other exception become
 * UNKNOWN. One client, with retries off and 10 s connect and 20 s read timeouts, serves all calls
 * made through this executor.
 */
package com.ellelin.mobile.android.network;

import com.ellelin.mobile.network.ErrorCodes;
import com.ellelin.mobile.network.HttpRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs HTTP requests on a background executor and delivers every outcome through the
 * rendering-thread runner. With a null handler the outcome is discarded and the response closed.
 */
public final class RequestExecutor {
    /**
     * Both timeouts are in milliseconds, matching the TimeUnit passed to the builder.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * With retryOnConnectionFailure off, a failed connection is reported once instead of being
     * retried silently.
     */
    private final OkHttpClient client = new OkHttpClient().newBuilder()
            .retryOnConnectionFailure(false)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    private final AsyncExecutor asyncExecutor = new AsyncExecutor();
    private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();

    public void execute(final HttpRequest httpRequest, final HttpResponseHandler httpResponseHandler) {
        // A null URL fails at once with UNKNOWN and never touches the network.
        if (httpRequest.getUrl() == null) {
            if (httpResponseHandler != null) {
                renderingThreadRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        httpResponseHandler.onFailed(ErrorCodes.UNKNOWN.ordinal());
                    }
                });
            }
        } else {
            try {
                String method = httpRequest.getMethod();

                final Request.Builder builder = new Request.Builder();
                // For GET, the content bytes become the query string as they are, decoded with the
                // default charset: content "a=1&b=2" on ".../x" gives ".../x?a=1&b=2". Null or
                // empty content adds nothing.
                if (method.equalsIgnoreCase("GET")) {
                    byte[] content = httpRequest.getContent();
                    String param = content != null && content.length > 0 ? "?" + new String(content) : "";
                    builder.url(httpRequest.getUrl() + param);
                } else {
                    builder.url(httpRequest.getUrl());
                }

                final boolean isPostMethod = method.equalsIgnoreCase("POST");
                asyncExecutor.submit(new AsyncTask<Void>() {
                    @Override
                    public Void call() {
                        try {
                            byte[] content = httpRequest.getContent();
                            // Only POST attaches a body, typed by getType() (untyped when null). Any
                            // other method, and a POST with null content, goes out as GET, the
                            // builder's default.
                            if (isPostMethod && content != null) {
                                String type = httpRequest.getType();
                                builder.post(RequestBody.create(type == null ? null : MediaType.parse(type), content));
                            }

                            // execute() blocks until the response headers arrive, which is why it
                            // runs inside the async task and not on the caller's thread.
                            final Response response = client.newCall(builder.build()).execute();
                            if (httpResponseHandler != null) {
                                // The body is read fully here on the background thread, so the
                                // handler on the rendering thread does no network I/O.
                                final HttpResponse httpResponse = new HttpClientResponse(response.body());
                                renderingThreadRunner.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isSuccessful is true for status codes 200 to 299; any
                                        // other status still reads the body but reports UNKNOWN to
                                        // the handler.
                                        if (response.isSuccessful()) {
                                            httpResponseHandler.handle(httpResponse);
                                        } else {
                                            httpResponseHandler.onFailed(ErrorCodes.UNKNOWN.ordinal());
                                        }
                                    }
                                });
                            } else {
                                // With no handler, nobody reads the body, so the response is
                                // closed here to free the connection.
                                response.close();
                            }
                        } catch (SocketTimeoutException t) {
                            if (httpResponseHandler != null) {
                                renderingThreadRunner.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpResponseHandler.onFailed(ErrorCodes.TIMED_OUT.ordinal());
                                    }
                                });
                            }
                        } catch (Exception t) {
                            if (httpResponseHandler != null) {
                                renderingThreadRunner.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        httpResponseHandler.onFailed(ErrorCodes.UNKNOWN.ordinal());
                                    }
                                });
                            }
                        }
                        return null;
                    }
                });
            } catch (Exception t) {
                if (httpResponseHandler != null) {
                    renderingThreadRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            httpResponseHandler.onFailed(ErrorCodes.UNKNOWN.ordinal());
                        }
                    });
                }
            }
        }
    }

    /**
     * Buffers the whole body in memory. If reading fails, the bytes are empty and the string holds
     * the exception message. The body is closed either way.
     */
    private static class HttpClientResponse implements HttpResponse {
        private byte[] bytes;
        private String content;

        HttpClientResponse(ResponseBody body) {
            try {
                bytes = body.bytes();
                // new String(bytes) uses the platform default charset, not any charset the
                // response declares.
                content = new String(bytes);
            } catch (IOException e) {
                bytes = StreamUtils.EMPTY_BYTES;
                content = e.getMessage();
            } finally {
                body.close();
            }
        }

        @Override
        public byte[] getResult() {
            return this.bytes;
        }

        @Override
        public String getResultAsString() {
            return this.content;
        }
    }
}
