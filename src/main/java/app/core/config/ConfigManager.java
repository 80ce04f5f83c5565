/*
 * Stores string settings in the app's private SharedPreferences file, reached through the running
 * AppContext, so it can only be used after the application has started. Each call fetches the
 * preferences again rather than holding them, and writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package app.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.context.AppContext;

/**
 * The app's key/value configuration, kept in one SharedPreferences file. Every getter spelling
 * reads the same store and returns "" for a missing key; every setter spelling writes to it.
 */
public class ConfigManager {
    public static final String PREFS_NAME = "app_config";

    public static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getConfigValue(String key) {
        // A stored empty string and a missing key both come back as "", so callers cannot tell
        // them apart.
        return getPreferences().getString(key, "");
    }

    public static void setConfigValue(String key, String value) {
        // Passing null as the value removes the key, the same as deleteConfigValue.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void deleteConfigValue(String key) {
        // Removing a key that is not there leaves the store unchanged.
        getPreferences().edit().remove(key).apply();
    }

    /**
     * These aliases only forward to the three core methods, so a change to those applies to every
     * spelling.
     */
    public static String get(String key) {
        return getConfigValue(key);
    }

    public static String getString(String key) {
        return getConfigValue(key);
    }

    public static String getValue(String key) {
        return getConfigValue(key);
    }

    public static String getConfig(String key) {
        return getConfigValue(key);
    }

    public static void set(String key, String value) {
        setConfigValue(key, value);
    }

    public static void put(String key, String value) {
        setConfigValue(key, value);
    }

    public static void putString(String key, String value) {
        setConfigValue(key, value);
    }

    public static void setValue(String key, String value) {
        setConfigValue(key, value);
    }

    public static void setConfig(String key, String value) {
        setConfigValue(key, value);
    }

    public static void putConfig(String key, String value) {
        setConfigValue(key, value);
    }

    public static void saveString(String key, String value) {
        setConfigValue(key, value);
    }

    public static void removeConfigValue(String key) {
        deleteConfigValue(key);
    }

    public static void remove(String key) {
        deleteConfigValue(key);
    }
}
