package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Authentication: login, IM login, user check, logout, session refresh and the login id.
 */
public interface AuthService {
    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void clearLoginInfo();

    void loginIM(Context context, String loginId, String password, ResponseCallback<JsonObject> callback);

    void checkUser(Context context, String loginId, String userGuid, String displayName, ResponseCallback callback);

    /**
     * Extra params go along with loginId and password, and the outcome comes back as a JsonObject.
     */
    void login(Context context, String loginId, String password, Map<String, String> params, ResponseCallback<JsonObject> callback);

    void refreshSession();

    void logout(ResponseCallback<JsonObject> callback);

    String getLoginId();
}
