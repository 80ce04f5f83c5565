/*
 * Changes the user's password by encrypting the old and new values, building the REST call through
 * BztApiCall and running it with SimpleRequest. Success or failure is passed unchanged to the
 * caller's callback, which may be null.
 */
package app.account.impl;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.account.api.PasswordService;
import app.core.crypto.CryptoUtils;
import client.platform.core.callback.ResponseCallback;

import retrofit2.Call;

import okhttp3.ResponseBody;

public class PasswordServiceImpl implements PasswordService {

    @Override
    public void editPassword(String oldPwd, String newPwd, ResponseCallback<JsonObject> callback) {
        // Neither password is sent as typed; both go through CryptoUtils.encrypt before the call
        // is built.
        Call<ResponseBody> call = BztApiCall.editPassWord("1", CryptoUtils.encrypt(oldPwd),
                CryptoUtils.encrypt(newPwd));
        // When no call is built, nothing is sent and the callback is never invoked, so the caller
        // gets no response at all.
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject result) {
                    if (callback != null) {
                        callback.onFailure(statusCode, errorMsg, result);
                    }
                }
            }).call();
        }
    }
}
