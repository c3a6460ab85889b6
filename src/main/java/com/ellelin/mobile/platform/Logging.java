package com.ellelin.mobile.platform;

/**
 * Logs messages locally by category and prefix, and reports errors, fatal errors and warnings to a
 * server, tagged with a user id and, for errors, a game version.
 */
public interface Logging {

	void logMessage(String category, String message, String prefix);

	void serverLogError(String userId, String gameVersion, String string);

	void serverLogFatalError(String userId, String gameVersion, String string);

	void serverLogWarning(String userId, String string);

}
