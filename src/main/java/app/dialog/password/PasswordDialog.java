/*
 * Shows a password prompt for the logged-in account and checks the password before handing control
 * to the caller. encryptPassword encrypts the typed text through the bridge provider,
 * PasswordEncryptCallback sends the encrypted result to SystemApiCall.checkPassword, and
 * CheckPasswordCallback reports the outcome to the caller's ResponseCallback. Builder assembles
 * the dialog and calls its confirm listener only after that chain succeeds.
 */
package app.dialog.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.core.util.ToastUtils;
import app.net.observer.ResponseObserver;

import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import mobile.framework.core.util.device.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码验证框
 */
public class PasswordDialog extends Dialog {
    public PasswordDialog(Context context) {
        super(context);
    }

    /**
     * Works asynchronously: the outcome arrives in callback by way of PasswordEncryptCallback,
     * never as a return value.
     */
    public static void encryptPassword(Context context, String password, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", password);
        // The public key is sent only when the configuration holds one; otherwise the request goes
        // out without pubk.
        String publicKey = ConfigManager.getConfigValue("sm2-public-key");
        if (!TextUtils.isEmpty(publicKey)) {
            params.put("pubk", publicKey);
        }

        BridgeDispatcher.getInstance().invokeByName(context, "sm.provider.operation", params,
                new PasswordEncryptCallback(callback, context));
    }

    /**
     * Holds the caller's callback and the context used for the error text; the inner
     * CheckPasswordCallback reads both through its outer reference.
     */
    private static final class PasswordEncryptCallback implements ResponseCallback<JsonObject> {

        private final ResponseCallback callback;
        private final Context context;

        PasswordEncryptCallback(ResponseCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onResponse(JsonObject data) {
            // Takes the ciphertext from the result field; the check request runs through
            // RxSchedulers.applySchedulers and is answered in CheckPasswordCallback.
            SystemApiCall.checkPassword(data.get("result").getAsString())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new CheckPasswordCallback(this));
        }

        @Override
        public void onFailure(int code, String msg, JsonObject data) {
            // The bridge's own code and message are not passed on: the caller always sees code 0
            // and a fixed encryption-failure text.
            callback.onFailure(0, "密码加密失败", null);
        }

        private class CheckPasswordCallback extends ResponseObserver<JsonObject> {
            private final PasswordEncryptCallback outer;

            CheckPasswordCallback(PasswordEncryptCallback outer) {
                this.outer = outer;
            }

            @Override
            public void handleFailure(int code, String msg, JsonObject data) {
                if (outer.callback != null) {
                    outer.callback.onFailure(code, msg, data);
                }
            }

            @Override
            public void handleSuccess(JsonObject data) {
                // A success with no body is turned into a failure with code -1 and the data_error
                // text, so the caller's onResponse always gets a non-null object.
                if (data == null) {
                    handleFailure(-1, outer.context.getString(R.string.data_error), data);
                    return;
                }

                if (outer.callback != null) {
                    outer.callback.onResponse(data);
                }
            }
        }
    }

    public static class Builder {
        /**
         * Shared static instance: whatever one caller set on title, context, confirm text or
         * listener stays for the next create unless set again, and the verifying flag is shared as
         * well.
         */
        public static Builder instance;
        public TextView messageView, titleView;
        public String title;
        public Context context;
        public EditText passwordEdit;
        public String confirmText;
        public DialogInterface.OnClickListener confirmListener;
        public Button cancelButton, confirmButton;
        public boolean verifying;
        public String loginId;

        /**
         * Creates the instance lazily, checking again under the class lock so that two threads
         * arriving together do not each build one.
         */
        public static Builder getInstance() {
            if (instance == null) {
                synchronized (Builder.class) {
                    if (instance == null) {
                        instance = new Builder();
                    }
                }
            }

            return instance;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * An empty or null text falls back to 确定; the listener is stored as given.
         */
        public Builder setConfirm(String text, DialogInterface.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                confirmText = "确定";
            } else {
                confirmText = text;
            }
            confirmListener = listener;
            return this;
        }

        public PasswordDialog create() {
            //获取登录用户的loginid
            loginId = AppSession.getInstance().getUserInfo().optString("loginid");
            final PasswordDialog dialog = new PasswordDialog(context);
            //获得dialog的view:
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.wpl_check_password_dialog, null);
            final LinearLayout contentLayout = dialogView.findViewById(com.quaralia.baidumap.R.id.ll_content);
            // 设置Content前设定
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(dialogView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleView = dialogView.findViewById(com.quaralia.baidumap.R.id.tv_title);
            messageView = dialogView.findViewById(com.quaralia.baidumap.R.id.tv_message);
            passwordEdit = dialogView.findViewById(R.id.et_password);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            String message = "请输入账号“" + loginId + "”的密码,确认是本人操作。";

            titleView.setText(title);
            messageView.setText(message);

            cancelButton = dialogView.findViewById(R.id.btn_negative_custom_dialog);
            confirmButton = dialogView.findViewById(R.id.btn_positive_custom_dialog);

            cancelButton.setText("取消");
            confirmButton.setText(confirmText);

            //背景色设为透明
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //设置不能通过返回键取消
            dialog.setCancelable(false);

            //取消按钮事件
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag here lets the next confirm tap start a new check even if
                    // an earlier request was still pending.
                    verifying = false;
                    dialog.dismiss();
                }
            });

            //确定按钮事件,只有在验证密码之后才能调用confirmListener
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks a second submit while a check is running; the flag is cleared on
                    // success, on failure and on cancel.
                    if (verifying) {
                        return;
                    }
                    String mPassword = passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(mPassword)) {
                        ToastUtils.showLongToast("请输入密码");
                    } else {
                        verifying = true;
                        encryptPassword(context, mPassword, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject json) {
                                // The dialog closes before confirmListener runs, so the listener
                                // sees it already dismissed.
                                verifying = false;
                                //关闭对话框
                                dialog.dismiss();
                                confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorDesc, JsonObject response) {
                                verifying = false;
                                ToastUtils.showLongToast("密码验证失败");
                            }
                        });
                    }
                }
            });

            dialog.setContentView(dialogView);
            // 添加Dialog通用设置
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // On a 1080 px wide screen the dialog is 864 px wide.
                params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
                dialogWindow.setAttributes(params);
                dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call so the size check runs only once, after the
                        // first layout.
                        dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
                        int horizontalHeight = dialogView.getHeight();
                        // If the dialog plus the status bar fills at least 90% of the screen
                        // height, the content area is fixed at 75% of it: on a 2000 px screen with
                        // a 60 px status bar, an 1800 px dialog gives 1860, which reaches 1800, so
                        // the content is set to 1500 px.
                        boolean isVisibleForLast = horizontalHeight + statusBarHeight >= ScreenUtil.getScreenHeight(context) * 0.9;
                        if (isVisibleForLast) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                            lp.height = (int) (ScreenUtil.getScreenHeight(context) * 0.75);
                            contentLayout.setLayoutParams(lp);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
