/*
 * Handles a server answer that hit the operation rate limit by asking the user for their password.
 * handleRateLimitResponse parses the errorinfo JSON. Only for status 429 in "password" mode does
 * it show a dialog on the current activity. Confirming the dialog passes the typed password to
 * submitEncryptedPassword, which asks the "sm.provider.operation" bridge action to encrypt it. The
 * result goes to ValidateCallback, which submits it for validation. The plugin callback is carried
 * through every step and receives the final success or failure.
 */
package app.ratelimit.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.dialog.password.VerifyDialog;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.ToastUtils;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.core.context.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理安全策略响应。当接口命中安全策略并返回429时，调用此类进行处理。
 */
public class RateLimitHandler {
    public static RateLimitHandler instance;

    /**
     * A synchronized lazy singleton, so concurrent first calls create only one handler.
     */
    public synchronized static RateLimitHandler getInstance() {
        if (instance == null) {
            instance = new RateLimitHandler();
        }
        return instance;
    }

    /**
     * 处理接口返回的错误信息并弹出对应的验证模块。
     *
     * @param errorInfo 接口的errorinfo字段的值，json格式
     * @param callback  插件回调
     */
    public void handleRateLimitResponse(String errorInfo, ResponseCallback<JsonObject> callback) {
        // A null or empty errorInfo does nothing, and the callback is never answered.
        if (!TextUtils.isEmpty(errorInfo)) {
            // Gson throws when the text is not valid JSON or its root is not an object.
            JsonObject messageObject = new JsonParser().parse(errorInfo).getAsJsonObject();
            JsonElement customverification = messageObject.get("customverification");
            // A nested object takes precedence. For
            // {"customverification":{"httpstatuscode":429,...}} all fields below are read from the
            // inner object; without it they are read from the root.
            if (customverification != null && customverification.isJsonObject()) {
                messageObject = customverification.getAsJsonObject();
            }
            // A missing field makes get return null, so getAsInt or getAsString throws. Any status
            // other than 429 leaves the callback unanswered.
            int statusCode = messageObject.get("httpstatuscode").getAsInt();
            if (statusCode == 429) {
                // 错误码为429，触发用户验证
                String uuid = messageObject.get("operationratelimituuid").getAsString();
                String mode = messageObject.get("mode").getAsString();
                String msgContext = messageObject.get("msgcontext").getAsString();
                // An empty or blank-free-of-content "msgcontext" is replaced by the default "too
                // many operations" string.
                if (TextUtils.isEmpty(msgContext)) {
                    // 如果msgContext没有值，弹出默认的提示
                    msgContext = AppContext.getInstance().getString(R.string.too_many_handle_tip);
                }
                // Modes other than "password" show nothing, and the callback is not answered.
                if (TextUtils.equals(mode, "password")) {
                    showPasswordDialog(uuid, mode, msgContext, callback);
                }
            }
        }
    }

    /**
     * 弹出密码验证的弹框
     *
     * @param uuid        接口的operationratelimituuid的值，表示操作的唯一标识
     * @param mode        验证模式，此处固定为password
     * @param msgContext  提示文字
     * @param callback    插件回调
     */
    public void showPasswordDialog(String uuid, String mode, String msgContext, ResponseCallback<JsonObject> callback) {
        // With no current activity, no dialog is shown and the callback is never answered.
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            VerifyDialog.Builder builder = new VerifyDialog.Builder(currentActivity);
            builder.setTitleRes(com.quaralia.baidumap.R.string.prompt);
            builder.setMessage(msgContext);
            builder.setPositive(AppContext.getInstance().getString(com.quaralia.baidumap.R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog instanceof VerifyDialog) {
                        VerifyDialog verifyDialog = (VerifyDialog) dialog;
                        // The password is read from the dialog's own et_password view.
                        EditText etPassword = verifyDialog.findViewById(R.id.et_password);
                        String password = etPassword.getText().toString();
                        // An empty password never reaches encryption. The user sees a toast, and
                        // the callback gets failure code -1 with the same text.
                        if (TextUtils.isEmpty(password)) {
                            // 输入的密码为空，提示验证失败
                            String errorContext = AppContext.getInstance().getString(R.string.too_many_handle_fail);
                            ToastUtils.showLongToast(errorContext);
                            if (callback != null) {
                                callback.onFailure(-1, errorContext, null);
                            }
                        } else {
                            submitEncryptedPassword(password, uuid, mode, callback);
                        }
                    }
                }
            });
            builder.setNegative(AppContext.getInstance().getString(com.quaralia.baidumap.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancelling reports failure code -1 with an empty message.
                    callback.onFailure(-1, "", null);
                }
            });
            builder.build().show();
        }
    }

    /**
     * 使用SM2对密码进行加密，公钥取自配置项sm2-public-key
     * @param password 输入的密码
     * @param uuid 接口返回的超频操作的唯一标识
     * @param mode 验证模式
     * @param callback 插件回调
     */
    public void submitEncryptedPassword(String password, String uuid, String mode, ResponseCallback<JsonObject> callback) {
        // Builds the request for the SM2 bridge action. The plain password travels only inside
        // this map.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("method", "encryptSM2");
        paramsMap.put("plaintext", password);
        String pubKey = ConfigManager.getConfigValue("sm2-public-key");
        // When the "sm2-public-key" config value is empty, "pubk" is left out of the request
        // altogether.
        if (!TextUtils.isEmpty(pubKey)) {
            paramsMap.put("pubk", pubKey);
        }
        // The encryption result, or its failure, arrives in ValidateCallback, which carries uuid,
        // mode and the plugin callback on to the validation request.
        BridgeDispatcher.getInstance().invokeByName(AppContext.getInstance(), "sm.provider.operation", paramsMap, new ValidateCallback(this, uuid, mode, callback));
    }
}
