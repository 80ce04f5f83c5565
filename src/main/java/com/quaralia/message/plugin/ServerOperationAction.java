package com.quaralia.message.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.message.restapi.MessageApiCall;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * {@code message.provider.serverOperation}. updateDeviceNum (devicenumber, "clean" to clear)
 * stores the push token of this device through the platform's device-number endpoint. Every other
 * method (getLastMsg, setMsgTop, setMsgNoDisturb, deleteMsgByTypeId, ...) is posted to
 * "message/" + method (lower case) with the other parameters as the JSON "params", and the
 * envelope's custom object is handed back. getLastMsg's list is also kept for the local
 * operation.
 */
public class ServerOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method");
        if (TextUtils.isEmpty(method)) {
            dataError(callback);
            return;
        }
        Call<ResponseBody> call;
        if ("updateDeviceNum".equalsIgnoreCase(method)) {
            call = BztApiCall.updateDeviceNum(params.get("devicenumber"));
        } else {
            call = MessageApiCall.call(method, body(params));
        }
        post(call, callback, result -> {
            if ("getLastMsg".equalsIgnoreCase(method)) {
                JsonElement infolist = result.get("infolist");
                if (infolist != null && infolist.isJsonArray()) {
                    LastMessageCache.save(infolist.getAsJsonArray());
                }
            }
            if (callback != null) {
                callback.onResponse(result);
            }
        });
    }
}
