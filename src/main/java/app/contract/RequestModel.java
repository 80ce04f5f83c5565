/*
 * One request that changes a password using a login id and an SMS code and reports a JsonObject.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

public interface RequestModel {
    void changePasswordBySms(String loginId, String smsCode, String password, ResponseCallback<JsonObject> callback);
}
