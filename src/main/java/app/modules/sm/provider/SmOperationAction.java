package app.modules.sm.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import app.core.util.crypto.Crypto;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * {@code sm.provider.operation}:
 * <ul>
 * <li>encryptSM2: encrypts "plaintext" with the SM2 public key "pubk" (hex, C1C3C2, hex output)
 * and answers {"result": ciphertext}. Without a key nothing is encrypted and the call fails.</li>
 * </ul>
 */
public class SmOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        if ("encryptSM2".equalsIgnoreCase(method)) {
            encryptSM2(params.get("plaintext"), params.get("pubk"), callback);
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[sm.provider.operation." + method + "]未找到", null);
        }
    }

    private void encryptSM2(String plaintext, String pubk, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(plaintext, callback)) {
            return;
        }
        if (TextUtils.isEmpty(pubk)) {
            if (callback != null) {
                callback.onFailure(-1, "缺少SM2公钥", null);
            }
            return;
        }
        String result;
        try {
            result = Crypto.encrypt(plaintext, pubk, 2);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        if (callback != null) {
            callback.onResponse(data);
        }
    }
}
