/*
 * Handles the "serverOperation" bridge action. Only the method "validateOperationRateLimit" is
 * acted on: its "errorinfo" parameter is handed to RateLimitHandler.
 */
package app.ratelimit.bridge;

import android.content.Context;

import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * 服务端操作插件，通知服务端操作超频后开始安全策略的验证
 */
public class ServerOperationAction extends BridgeAction {
    /**
     * 处理服务端操作时的错误信息，主要处理需要进行安全策略验证的错误并弹框。
     *
     * @param context  Android Context
     * @param params   params
     * @param callback 回调
     */
    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Any other method, including a missing one, does nothing, and the callback is never
        // answered.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            if ("validateOperationRateLimit".equalsIgnoreCase(method)) {
                String errorInfo = params.get("errorinfo");
                RateLimitHandler.getInstance().handleRateLimitResponse(errorInfo, callback);
            }
        }
    }
}
