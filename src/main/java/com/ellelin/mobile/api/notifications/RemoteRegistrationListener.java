/*
 * Callback contract for remote registration: failure with no data, or success with a push token.
 */
package com.ellelin.mobile.api.notifications;

public interface RemoteRegistrationListener {
	void onFail();
	void onSuccess(String pushToken);
}
