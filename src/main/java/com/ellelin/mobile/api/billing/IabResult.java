/*
 * Immutable wrapper of one int code. Success means exactly 0 (IabHelper.OK), so every other code,
 * user cancel included, reads as failure.
 */
package com.ellelin.mobile.api.billing;

/**
 * Outcome of a billing operation: the billing service's response code (0 is success, 1 user
 * cancelled, 7 item already owned), or IabHelper.ERROR for a failure found on this side.
 */
public class IabResult {
    private final int mResponse;

    IabResult(int response) {
        mResponse = response;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
