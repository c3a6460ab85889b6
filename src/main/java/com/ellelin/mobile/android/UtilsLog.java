/*
 * Writes error and warning lines to the Android log under one tag, each prefixed with the caller's
 * class name; debug messages are dropped.
 */
package com.ellelin.mobile.android;

import android.util.Log;

public class UtilsLog {
	private final static String TAG = "ellelin";

	public static void debug(String cls, String message) {
	}

	public static void error(String cls, String message) {
		Log.e(TAG, cls + ": " + message);
	}

	public static void warn(String cls, String message) {
		Log.w(TAG, cls + ": " + message);
	}
}
