/*
 * Handles bridge calls that read, save or reset locally held token state, chosen by the
 * case-insensitive "method" entry. getToken parses the JSON stored under the config key
 * "key_userToken". getLatestToken and saveToken go through the SsoSessionManager instance.
 * destroySsoModel tears down both SsoClient and SsoSessionManager. Unknown or missing method names
 * go to dataError.
 */
package app.login.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.sso.SsoClient;
import app.sso.SsoSessionManager;
import app.bridge.BridgeAction;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * 本地数据
 */
public class LocalTokenAction extends BridgeAction {

    /**
     * 注销SsoClient实例
     */
    public void destroySsoModel(ResponseCallback<JsonObject> responseCallback) {
        // Both are torn down in this order before success is reported with a null body. The
        // callback is optional.
        SsoClient.destroy();
        SsoSessionManager.destroyInstance();
        if (responseCallback != null) {
            responseCallback.onResponse(null);
        }
    }

    /**
     * 获取当前最新的Token
     */
    public void getLatestToken(ResponseCallback<JsonObject> responseCallback) {
        getSsoClient().requestToken(responseCallback);
    }

    public SsoClient getSsoClient() {
        return SsoSessionManager.getInstance();
    }

    /**
     * 获取Token
     */
    public void getToken(ResponseCallback<JsonObject> responseCallback) {
        JsonObject data = null;
        String userToken = ConfigManager.getConfigValue("key_userToken");
        // Any parse failure falls back to an empty object. For example, a null value, or "[1]",
        // which is not an object, yields {}.
        try {
            data = new JsonParser().parse(userToken).getAsJsonObject();
        } catch (Exception e) {
            data = new JsonObject();
        }finally {
            // Running in finally means the callback receives data whether or not parsing
            // succeeded.
            if (responseCallback != null) {
                responseCallback.onResponse(data);
            }
        }
    }

    /**
     * Parses the JSON string from the "smslogintoken" entry and stores it through the session
     * manager. Success reports a null body. Any exception from parsing or saving reports onFailure
     * with code -1 and null extras.
     */
    public void saveToken(Map<String, String> param, ResponseCallback<JsonObject> responseCallback) {
        try {
            String tokenJson = param.get("smslogintoken");
            Gson gson = new Gson();
            JsonObject token = gson.fromJson(tokenJson, JsonObject.class);
            SsoSessionManager.getInstance().saveToken(token);
            if (responseCallback != null) {
                responseCallback.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(-1, null, null);
            }
        }
    }

    /**
     * Unlike the server action, only "method" is read here, and saveToken gets the whole map.
     */
    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> responseCallback) {
        if (!checkNotNull(map, responseCallback)) {
            return;
        }
        String method = map.get("method");
        if ("getToken".equalsIgnoreCase(method)) {
            getToken(responseCallback);
        } else if ("getLatestToken".equalsIgnoreCase(method)) {
            getLatestToken(responseCallback);
        } else if ("destroySsoModel".equalsIgnoreCase(method)) {
            destroySsoModel(responseCallback);
        } else if ("saveToken".equalsIgnoreCase(method)) {
            saveToken(map, responseCallback);
        } else {
            dataError(responseCallback);
        }
    }
}
