package app.ratelimit.bridge;

import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 处理回调编号与回调的对应关系
 */
public class PluginCallbackRegistry {

    public static PluginCallbackRegistry instance = null;

    public static PluginCallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginCallbackRegistry.class) {
                if (instance == null) {
                    instance = new PluginCallbackRegistry();
                }
            }
        }
        return instance;
    }

    public Map<String, ResponseCallback> callbacks = new HashMap<>();
    public static String callbackPrefix = "Plugin.Event.call://";

    /**
     * Each call creates a new entry, and nothing in this class ever removes one.
     */
    public String registerCallback(ResponseCallback callback) {
        String callbackId = UUID.randomUUID().toString();
        callbacks.put(callbackId, callback);
        return callbackPrefix + callbackId;
    }
}
