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
     * true reads the login-id history, false asks the server to check the login id.
     */
    void loadLoginIdInfo(boolean fromHistory, ResponseCallback<JsonObject> callback);

    void faceLogin(String key, ResponseCallback<JsonObject> callback);
}
