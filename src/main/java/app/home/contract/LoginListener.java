package app.home.contract;

import com.google.gson.JsonObject;

/**
 * Login outcomes are reported through these separate callbacks.
 */
public interface LoginListener {
    void onUserInfo(JsonObject userInfo);

    void onLoginFailed(String msg);

    void onError(String msg);

    void onMessage(String msg);

    void onLoginSuccess();
}
