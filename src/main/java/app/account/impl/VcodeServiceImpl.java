/*
 * Runs the SMS verification steps used for password changes: sendSmsCode asks the server to text a
 * code for a login id, and checkVcode submits the code the user entered, both tagged with the
 * "PASSWORD" purpose. Each builds a call with BztApiCall, executes it with SimpleRequest and
 * forwards the outcome unchanged to the caller's callback, skipping the callback when it is null.
 */
package app.account.impl;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.account.api.VcodeService;
import app.core.util.AppSession;
import client.platform.core.callback.ResponseCallback;

import retrofit2.Call;

import okhttp3.ResponseBody;

public class VcodeServiceImpl implements VcodeService {
    @Override
    public void sendSmsCode(String loginId, ResponseCallback<JsonObject> callback) {
        // Uses the same "PASSWORD" purpose as checkVcode. The login id is the one given by the
        // caller.
        Call<ResponseBody> call = BztApiCall.sendsmsvcode("PASSWORD", loginId);
        // A null call means nothing is sent and the callback is never called.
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

    @Override
    public void checkVcode(String vcode, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.checkVcode("PASSWORD", vcode);
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The result is passed on as received; deciding from its contents whether the code
                // was accepted is left to the caller.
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
