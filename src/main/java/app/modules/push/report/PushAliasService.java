package app.modules.push.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Push alias and vendor token exchange with the IM server (bridge "ccim.provider.serverOperation").
 * The alias is the id the IM server pushes to through an alias-based vendor channel (MiPush,
 * Meizu); the vendor token is what token-based channels (Huawei, OPPO, vivo) push to. The last
 * alias and vendor token are kept in the config store.
 */
public class PushAliasService {

    public static final String ALIAS_KEY = "pushAlias";
    public static final String TOKEN_KEY = "pushOtherToken";

    private static final String SERVICE = "ccim.provider.serverOperation";

    /**
     * Asks the IM server for this user's push alias.
     */
    public static void requestAlias(Context context, final ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getPushAlias");
        askAlias(context, params, callback);
    }

    /**
     * Registers the MiPush channel for this user with the IM server, which answers with the alias
     * to set on the channel.
     */
    public static void uploadAlias(Context context, final ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadPushAlias");
        params.put("channel", "xiaomi");
        askAlias(context, params, callback);
    }

    /**
     * Keeps and hands on the alias the IM server answers; an answer without one is a failure.
     */
    private static void askAlias(Context context, Map<String, String> params, final ResponseCallback<String> callback) {
        BridgeDispatcher.getInstance().invokeByName(context, SERVICE, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                String alias = readString(response, "alias");
                if (TextUtils.isEmpty(alias)) {
                    if (callback != null) {
                        callback.onFailure(-1, "alias is empty", response);
                    }
                    return;
                }
                ConfigManager.put(ALIAS_KEY, alias);
                if (callback != null) {
                    callback.onResponse(alias);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    /**
     * Sends the vendor channel token to the IM server. An empty token is not sent.
     */
    public static void uploadOtherPushToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        saveToken(context, token);
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadPushToken");
        params.put("token", token);
        params.put("channel", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase());
        BridgeDispatcher.getInstance().invokeByName(context, SERVICE, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
            }
        });
    }

    /**
     * Keeps the vendor token that a vendor channel handed to the app.
     */
    public static void saveToken(Context context, String token) {
        ConfigManager.put(TOKEN_KEY, token);
    }

    static String readString(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
