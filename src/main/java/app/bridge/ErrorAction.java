/*
 * Stands in for an action that could not be resolved: invoking it without data reports the stored
 * code and message as a failure, and it never calls onResponse.
 */
package app.bridge;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * API错误信息
 */

public class ErrorAction extends BridgeAction {

    public int code;
    public String message;

    /**
     * @param code    错误 code
     * @param message 错误信息
     */
    public ErrorAction(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // With a null callback the error is dropped silently.
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }
}
