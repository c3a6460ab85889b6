/*
 * Callbacks for local notification registration. The shown SDK reports success immediately.
 */
package com.ellelin.mobile.api.notifications;

public interface LocalRegistrationListener {
    public void onFail();
    public void onSuccess();
}
