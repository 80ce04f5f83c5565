package platform.frame.ejs.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.config.ConfigManager;
import app.core.context.AppContext;

/**
 * Values shared by every applet (storage.setShareItem), kept in one persistent store, and the
 * platform's common params, which are the app's configuration values.
 */
public class ShareCache {
    public static final String PREFS_NAME = "midevik_share";

    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A shared value, or "" when there is none.
     */
    public static String getShared(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putShared(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void removeShared(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * A platform common param, or "" when there is none.
     */
    public static String getDefault(String key) {
        return ConfigManager.getConfigValue(key);
    }
}
