package app.db;

import app.core.config.ConfigManager;

/**
 * Wipes the configuration store that ConfigManager reads and writes.
 */
public class ClearablePrefs {
    public static ClearablePrefs instance;

    public static synchronized ClearablePrefs getInstance() {
        if (instance == null) {
            instance = new ClearablePrefs();
        }
        return instance;
    }

    public void clearAll() {
        ConfigManager.getPreferences().edit().clear().apply();
    }
}
