package com.quaralia.message.plugin;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.core.config.ConfigManager;
import app.core.util.AppSession;

/**
 * The last message list the server sent, kept per user so the list shows at once on the next
 * start.
 */
public class LastMessageCache {

    public static String key() {
        return AppSession.getInstance().getUserInfo().optString("userguid") + "_lastMessages";
    }

    public static void save(JsonArray infolist) {
        ConfigManager.setConfigValue(key(), infolist == null ? "" : infolist.toString());
    }

    /**
     * The kept list, empty when there is none.
     */
    public static JsonArray load() {
        String text = ConfigManager.getConfigValue(key());
        if (!TextUtils.isEmpty(text)) {
            try {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonArray()) {
                    return element.getAsJsonArray();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return new JsonArray();
    }
}
