package shared.framework.web.bridge.params;

import app.core.config.ConfigManager;

/**
 * Values the web pages keep through the storage API outside any applet (setItem/getItem), held in
 * the configuration under "ejs_" + key.
 */
public class SessionParams {

    public static String get(String key) {
        return ConfigManager.getString("ejs_" + key);
    }

    public static void put(String key, String value) {
        ConfigManager.putString("ejs_" + key, value);
    }
}
