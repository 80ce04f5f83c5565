/*
 * Declares the two verification steps: requesting an SMS code for a login id, then checking the
 * code the user typed.
 */
package app.account.api;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public interface VcodeService {
    void sendSmsCode(String loginId, ResponseCallback<JsonObject> callback);
    void checkVcode(String vcode, ResponseCallback<JsonObject> callback);
}
