package com.ellelin.mobile.platform;

/**
 * Stores and reads key-value preferences holding booleans and strings, with defaults returned for
 * missing keys; USER and AUTH are shared key names.
 */
public interface Preferences {
	String USER = "USER";
	String AUTH = "AUTH";

	void    removePreference(String key);

	void    putBooleanPreference(String key, boolean value);
	void    putStringPreference(String key, String value);

	boolean getBooleanPreference(String key, boolean defaultValue);
	String  getStringPreference(String key, String defaultValue);
}
