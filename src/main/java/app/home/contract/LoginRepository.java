package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.Map;

public interface LoginRepository {

    void login(String userToken, ResponseCallback<JsonObject> callback);

    void fetchUserInfo(ResponseCallback<JsonObject> callback);

    /**
     * pgtiou and params are sent together to the given url.
     */
    void submitLogin( Context context, String url, String pgtiou, Map<String, String> params, ResponseCallback<JsonObject> callback);

    void checkLogin(Context context, ResponseCallback<JsonObject> callback);

    /**
     * Returns the current token synchronously.
     */
    String getToken();
}
