/*
 * Lists the kinds of network failure: unknown, timed out and lost internet connection.
 */
package com.ellelin.mobile.network;

public enum ErrorCodes {
	UNKNOWN,
	TIMED_OUT,
	INTERNET_CONNECTION_LOST
}
