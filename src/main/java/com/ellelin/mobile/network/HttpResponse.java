package com.ellelin.mobile.network;

/**
 * Gives access to a response body, either as raw bytes or decoded into a string.
 */
public interface HttpResponse {
    byte[] getResult();
    String getResultAsString();
}
