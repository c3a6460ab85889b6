/*
 * Names the HTTP methods GET and POST as string constants that can be passed to requests.
 */
package com.ellelin.mobile.network;

public interface HttpMethods {
    String GET = "GET";
    String POST = "POST";
}
