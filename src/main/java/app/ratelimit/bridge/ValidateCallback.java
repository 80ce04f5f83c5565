/*
 * Receives the SM2 encryption result and submits the ciphertext, together with the stored uuid and
 * mode, to FrameApiCall.tooManyRequestValidate. While that request runs, the current activity's
 * loading indicator is shown and hidden. The result goes to ValidateResultCallback, which reads
 * the plugin callback from this object. An encryption failure is shown as a toast and forwarded to
 * the plugin callback.
 */
package app.ratelimit.bridge;

import android.app.Activity;

import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.net.callback.LoadingView;
import app.core.util.ToastUtils;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import app.core.context.AppContext;

/**
 * 用以获取调用SM插件的回调
 */
public class ValidateCallback implements ResponseCallback<JsonObject> {

    /**
     * uuid and mode are passed unchanged from the 429 response to the validation request.
     */
    public final String uuid;
    public final String mode;
    /**
     * Public so that ValidateResultCallback can reach the plugin callback after validation.
     */
    public final ResponseCallback callback;

    public ValidateCallback(RateLimitHandler handler, String uuid, String mode, ResponseCallback callback) {
        this.uuid = uuid;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onResponse(JsonObject response) {
        // The ciphertext is the "result" string of the encryption response; a missing "result"
        // makes getAsString throw.
        String encryptedParam = response.get("result").getAsString();
        FrameApiCall.tooManyRequestValidate(uuid, mode, encryptedParam)
                .compose(RxSchedulers.applyWithLoading(new LoadingView() {
                    // The activity is captured once, when the LoadingView is created, so show and
                    // hide act on the same activity even if another one comes to the front in
                    // between.
                    private final Activity activity = AppContext.getInstance().getCurrentActivity();

                    @Override
                    public void showLoading() {
                        // Only a FrmBaseActivity that is not finishing shows the indicator;
                        // otherwise the request runs with no visible indicator.
                        if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity) {
                            FrmBaseActivity frmBaseActivity = (FrmBaseActivity) activity;
                            frmBaseActivity.showLoading();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity) {
                            FrmBaseActivity frmBaseActivity = (FrmBaseActivity) activity;
                            frmBaseActivity.hideLoading();
                        }
                    }
                })).subscribe(new ValidateResultCallback(this));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, JsonObject response) {
        // The encryption error message is shown before the same code, message and response are
        // forwarded.
        ToastUtils.showLongToast(errorMessage);
        if (callback != null) {
            callback.onFailure(errorCode, errorMessage, response);
        }
    }
}
