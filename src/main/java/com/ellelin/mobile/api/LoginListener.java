/*
 * Callback for one login attempt, which receives either onFail or onSuccess.
 */
package com.ellelin.mobile.api;

public interface LoginListener {
    void onFail();
    void onSuccess();
}
