package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * Portal, card, message and user loads, each reporting a JsonObject through its callback.
 */
public interface PortalModel {
    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void loadCard(String loginId, String verificationCode, ResponseCallback<JsonObject> callback);

    void loadMessage(String phoneNumber, String smsCode, ResponseCallback<JsonObject> callback);

    /**
     * getTabList returns void, so the caller gets no tab list back.
     */
    void getTabList();

    void loadUserInfo(String phoneNumber, ResponseCallback<JsonObject> callback);
}
