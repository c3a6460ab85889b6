/*
 * Stores preferences in a private SharedPreferences file named after the package. The exception is
 * the five profiling keys in ramPrefKeys, which live only in an in-memory map and are lost with
 * this instance. Each getter and setter first asks isRamPref which store to use.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelin.mobile.platform.Preferences;
import com.ellelin.mobile.utils.ProfilingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for work with preferences on android.
 */
public class AndroidPreferences implements Preferences, ProfilingUtils.ProfilingConstants {

    private Map<String, Object> ramPrefs = new HashMap<>();
    /**
     * Exact, case-sensitive names; any other key goes to SharedPreferences.
     */
    private String[] ramPrefKeys = new String[]{
            "PROF_FPS", "PROF_DRAW", "PROF_MOTION", "PROF_UPD", "PROF_GC"
    };
    private final SharedPreferences preferences;

    /**
     * Create instance of preferences store.
     * @param context Activity context.
     */
    public AndroidPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private <T> T getRamPref(String key, T _default) {
        // A missing key returns _default. The cast is unchecked, so a value stored under another
        // type fails in the caller: after putStringPreference("PROF_FPS", "x"),
        // getBooleanPreference("PROF_FPS", false) throws ClassCastException.
        return ramPrefs.containsKey(key) ? (T) ramPrefs.get(key) : _default;
    }

    private boolean isRamPref(String key) {
        boolean result = false;
        // Linear scan of the five keys that stops at the first match.
        for (int i = 0; i < ramPrefKeys.length; i++) {
            if (ramPrefKeys[i].equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void putRamPref(String key, Object value) {
        ramPrefs.put(key, value);
    }

    @Override
    public boolean getBooleanPreference(String key, boolean _default) {
        return isRamPref(key) ? getRamPref(key, _default) : preferences.getBoolean(key, _default);
    }

    @Override
    public String getStringPreference(String key, String _default) {
        return isRamPref(key) ? getRamPref(key, _default) : preferences.getString(key, _default);
    }

    @Override
    public void putBooleanPreference(String key, boolean value) {
        if (isRamPref(key)) {
            putRamPref(key, value);
        } else {
            // commit writes synchronously before returning, while removePreference uses the
            // asynchronous apply.
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    @Override
    public void putStringPreference(String key, String value) {
        if (isRamPref(key)) {
            putRamPref(key, value);
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    @Override
    public void removePreference(String key) {
        // The SharedPreferences entry is removed, and apply writes it asynchronously. An
        // in-memory value for a profiling key is removed too.
        ramPrefs.remove(key);
        preferences.edit().remove(key).apply();
    }
}
