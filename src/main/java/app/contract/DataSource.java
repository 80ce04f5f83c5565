package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Password and face login, user info and login-id info requests, each reporting a JsonObject through its callback.
 */
public interface DataSource {
    void getFaceFeature(Context context, ResponseCallback<JsonObject> callback);

    void login(Context context, String password, Map<String, String> params, ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void getTabList();

    /**
     * Changing the cache setting also reports a JsonObject through callback.
     */
    void setCacheEnabled(boolean enabled, ResponseCallback<JsonObject> callback);

    void faceLogin(String key, ResponseCallback<JsonObject> callback);
}
