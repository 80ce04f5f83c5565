package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.Map;

public interface LoginRepository {

    void sendSmsCode(String phone, ResponseCallback<JsonObject> callback);

    void fetchUserInfo(ResponseCallback<JsonObject> callback);

    /**
     * The login id and password are sent together with params.
     */
    void submitLogin( Context context, String loginId, String password, Map<String, String> params, ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    /**
     * Returns the login id read when the repository was built.
     */
    String getLoginId();
}
