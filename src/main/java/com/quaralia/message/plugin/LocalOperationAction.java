package com.quaralia.message.plugin;

import android.content.Context;

import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * {@code message.provider.localOperation}:
 * <ul>
 * <li>getLastMsg: {infolist} as the server last sent it (empty before the first load);</li>
 * <li>disconnectDb: nothing is held open, so it only answers.</li>
 * </ul>
 */
public class LocalOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        JsonObject result = new JsonObject();
        if ("getLastMsg".equalsIgnoreCase(method)) {
            result.add("infolist", LastMessageCache.load());
        } else if (!"disconnectDb".equalsIgnoreCase(method)) {
            if (callback != null) {
                callback.onFailure(-1, "组件API[message.provider.localOperation." + method + "]未找到", null);
            }
            return;
        }
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
