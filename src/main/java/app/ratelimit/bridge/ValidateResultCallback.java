/*
 * Observes the validation request. Success shows a confirmation toast and answers the plugin
 * callback with null. Failure shows the server's message, or a default one, and forwards the code,
 * message and error info.
 */
package app.ratelimit.bridge;

import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.core.util.ToastUtils;
import app.net.observer.ResponseObserver;
import app.core.context.AppContext;

/**
 * 获取密码验证的结果
 */
public class ValidateResultCallback extends ResponseObserver<Object> {

    public final ValidateCallback validateCallback;

    public ValidateResultCallback(ValidateCallback validateCallback) {
        this.validateCallback = validateCallback;
    }

    @Override
    public void handleSuccess(Object data) {
        ToastUtils.showLongToast(AppContext.getInstance().getString(R.string.too_many_handle_success));
        if (validateCallback.callback != null) {
            validateCallback.callback.onResponse(null);
        }
    }

    @Override
    public void handleFailure(int errorCode, String errorMessage, JsonObject errorInfo) {
        // An empty message shows the default failure text, but the callback still receives the
        // original, possibly empty, errorMessage.
        if (TextUtils.isEmpty(errorMessage)) {
            String errorContext =
                AppContext.getInstance().getString(R.string.too_many_handle_fail);
            ToastUtils.showLongToast(errorContext);
        } else {
            ToastUtils.showLongToast(errorMessage);
        }
        if (validateCallback.callback != null) {
            validateCallback.callback.onFailure(errorCode, errorMessage, errorInfo);
        }
    }
}
