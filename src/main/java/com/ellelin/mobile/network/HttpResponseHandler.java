package com.ellelin.mobile.network;

/**
 * Receives the outcome of a request: handle gets the response, onFailed gets an int error code.
 */
public interface HttpResponseHandler {
    public void handle(HttpResponse response);

    public void onFailed(int error);
}
