package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * Add-reliable-by-code and user info requests, plus a tab list call that returns nothing.
 */
public interface ConfigService {
    void addReliableByDeviceCode(String loginId, String authCode, ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void getTabList();
}
