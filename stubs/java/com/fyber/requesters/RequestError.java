// Stand-in for the Fyber SDK's RequestError: the type of a failed request's error. This stand-in
// never fails a request, so none is made.
package com.fyber.requesters;

public class RequestError {
    private RequestError() {
    }
}
