package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * User info, SMS check, SMS login and SMS code requests, each reporting a JsonObject through its callback.
 */
public interface PortalModel {
    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void verifySms(String loginId, String verificationCode, ResponseCallback<JsonObject> callback);

    void smsLogin(String phoneNumber, String smsCode, ResponseCallback<JsonObject> callback);

    /**
     * getTabList returns void, so the caller gets no tab list back.
     */
    void getTabList();

    void sendSmsCode(String phoneNumber, ResponseCallback<JsonObject> callback);
}
