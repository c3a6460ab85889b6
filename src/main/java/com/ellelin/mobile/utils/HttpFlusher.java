/*
 * Posts sampler output as JSON to a fixed telemetry URL, tagging each record with a session label.
 * The label joins a timestamp taken once at class load with the user name, or with a random UUID
 * while the name is empty. Responses are ignored and failures only logged.
 */
package com.ellelin.mobile.utils;

import android.util.Log;

import com.ellelin.mobile.android.network.RequestExecutor;
import com.ellelin.mobile.network.ErrorCodes;
import com.ellelin.mobile.network.HttpRequest;
import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class HttpFlusher implements HttpResponseHandler, JavaSampler.Flusher {

    /**
     * Both fields are static, so every instance in one process shares the same fallback id and
     * start time.
     */
    private static String uuid = UUID.randomUUID().toString();
    private static String date = new SimpleDateFormat("yyyy-MM-dd_HH.mm").format(new Date());
    private final RequestExecutor requestExecutor;
    private String user;

    public HttpFlusher(String user) {
        requestExecutor = new RequestExecutor();
        this.user = user;
    }

    /**
     * user must be non-null; an empty name is looked up again through getUser on every flush.
     */
    private void checkUser() {
        if (user.isEmpty()) {
            user = getUser();
        }
    }

    @Override
    public void flush(String json) {
        checkUser();

        HttpRequest request = new HttpRequest("POST");
        // json is spliced in unescaped, so it must already be a complete JSON value.
        request.setContent("{ \"session\": \"" + date + "-" + (user.isEmpty() ? uuid : user) + "\", \"record\":" + json + "}");

        request.setUrl("http://sandbox.example/mobile-telemetry");
        requestExecutor.execute(request, this);
    }

    public String getUser() {
        return "";
    }

    @Override
    public void handle(HttpResponse response) {
        // DO NOTHING, GREAT SUCCESS!
    }

    @Override
    public void onFailed(int errCode) {
        // Only codes within the ErrorCodes range are turned into a name; others are logged as numbers.
        Log.d("ellelin", errCode >= 0 && errCode < ErrorCodes.values().length ? ErrorCodes.values()[errCode].toString() : String.valueOf(errCode));
    }
}
