/*
 * Turns invoke calls for refreshToken and cancelToken into calls on the shared TokenManager and
 * hands any other method to the parent ServerTokenAction. The refresh reads two string flags from
 * the map: isforce picks a forced refresh or refreshIfNeeded, and isautologout sets the boolean
 * passed along.
 */
package app.token.api;

import android.content.Context;
import android.text.TextUtils;

import client.platform.core.callback.ResponseCallback;
import app.login.action.ServerTokenAction;

import com.google.gson.JsonObject;

import java.util.Map;

public class TokenApi extends ServerTokenAction {

    public TokenApi() {
    }

    /**
     * 刷新 Token ，与服务器进行交互
     *
     * @param callback
     */
    @Override
    public void refreshToken(String is_loading, String isforce, ResponseCallback<JsonObject> callback) {
        // is_refresh stays true for a null or empty flag and becomes false only for exactly "0".
        // For example, "0" gives false, while "1" or "yes" gives true.
        boolean is_refresh = true;
        if (!TextUtils.isEmpty(is_loading)) {
            is_refresh = TextUtils.equals(is_loading, "0") ? false : true;
        }
        // Only the exact string "1" forces a refresh. Null, "0" or "true" all go to
        // refreshIfNeeded.
        if (TextUtils.equals(isforce, "1")) {
            getSsoClient().refreshToken(is_refresh, callback);
        } else {
            getSsoClient().refreshIfNeeded(is_refresh, callback);
        }
    }

    @Override
    public void cancelToken(ResponseCallback<JsonObject> callback) {
        // cancelToken forwards to the manager's getToken with the same callback.
        getSsoClient().getToken(callback);
    }


    @Override
    public TokenManager getSsoClient() {
        return TokenManager.getInstance();
    }

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        String method = map.get("method");
        String isforce = map.get("isforce");
        // The boolean flag comes from the "isautologout" entry, not from a key named is_loading.
        String is_loading = map.get("isautologout");
        // method must be non-null here. The cancelToken test compares from the literal side and so
        // tolerates null.
        if (method.equalsIgnoreCase("refreshToken")) {
            refreshToken(is_loading, isforce, callback);
        } else if ("cancelToken".equalsIgnoreCase(method)) {
            cancelToken(callback);
        } else {
            super.invoke(context, map, callback);
        }
    }
}
