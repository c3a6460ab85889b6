/*
 * Receives one sign-in outcome, either failure or success, for each queued request.
 */
package com.ellelin.mobile.api.social;

public interface SignInListener {
	void onFail();
	void onSuccess();
}
