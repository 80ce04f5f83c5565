/*
 * Screen where the user registers the current device by entering a verification code, either by
 * typing it into the code view or by filling it from a scan. When the code view reports a complete
 * entry, the code is sent to the server. On success, the page either starts a login on an active
 * instant-messaging channel, using the account and password passed in the launching Intent, or
 * marks the session logged in and opens the main page directly. Camera permission is checked
 * before scanning, and if the user refuses it, the screen offers the app settings page.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.framework.core.util.device.IntentUtil;
import app.core.util.AppSession;
import app.helper.AppConfig;
import app.helper.ImChannel;
import app.helper.PageNavigator;
import app.net.observer.ResponseObserver;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.core.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceCheckActivity extends FrmBaseActivity {

    /**
     * Assigned by DeviceCheckActivity_ViewBinding. Its input-complete listener sends the
     * add-device request, and both a scan result and a failed request rewrite its contents.
     */
    @BindView(R.id.verifycode)
    VerifyCodeView verifyCodeView;

    @OnClick(R.id.btn_scan)
    void scan() {
        // With camera permission held, the scanner opens at once. Otherwise the permission
        // request's answer comes back in onRequestPermissionsResult, which repeats this check and
        // navigation.
        if (IntentUtil.hasPermission(getContext(), IntentUtil.cameraPermission)) {
            // onActivityResult expects the scanned text under ScanCaptureActivity.SCAN_RESULT.
            PageNavigator.getInstance().openScanCapture(pageControl);
        } else {
            IntentUtil.requestPermission(getContext(), IntentUtil.cameraPermission, IntentUtil.requestCode);
        }
    }

    @OnClick(R.id.btn_hint)
    void getVerifyCodeHint() {
        String url = AppConfig.getEquipmentGuideUrl();
        // An empty or null guide URL makes this button do nothing.
        if (!TextUtils.isEmpty(url)) {
            PageNavigator.getInstance().openH5PageFiltered(this, url, false);
        }
    }

    /**
     * 登录页带入的账号和密码
     */
    private String loginId;
    /**
     * Read from the "pwd" extra in initData and used only as the password of the instant-messaging
     * login in loginWithImChannel.
     */
    private String password;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a scan result, whatever its request code; other result codes
        // are ignored.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            if (!TextUtils.isEmpty(result)) {
                // Commas are stripped before the text is put in the view, so a scanned "12,34,56"
                // becomes "123456".
                String code = result.replace(",", "");
                verifyCodeView.setEditText(this, code);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_checkdev_activity);
        setTitle(getString(R.string.device_hint_code));

        // Reads the credentials from the launching Intent and attaches the completion listener to
        // the code view.
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used in scan() is handled. The permission is queried again rather
        // than read from grantResults.
        if (requestCode == IntentUtil.requestCode) {
            try {
                boolean isPermission = IntentUtil.hasPermission(getContext(), IntentUtil.cameraPermission);
                if (isPermission) {//call permission success
                    PageNavigator.getInstance().openScanCapture(pageControl);
                } else {
                    //call Permission refused
                    DialogHelper.showConfirmDialog(getContext(), getString(com.quaralia.baidumap.R.string.permission_camera), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentUtil.openAppSettings(getActivity());
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading indicator, then subscribes with ioToMain so the request runs off the main
     * thread and its callbacks run on it. On failure the indicator is hidden here. On success it
     * is hidden only when this method navigates directly; otherwise the IM login callbacks hide
     * it.
     */
    private void requestAddDevice(String verifyCode) {
        showLoading();
        EmpApiCall.addReliableDevice(verifyCode)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int errorCode, String msg, JsonObject data) {
                        hideLoading();
                        // The dialog always shows the fixed error string, not msg; msg only
                        // decides whether a dialog appears at all. Confirming clears the code view
                        // so a new code can be entered.
                        if (!TextUtils.isEmpty(msg)) {
                            DialogHelper.showAlertDialog(pageControl.getContext(), getString(R.string.device_verify_code_error), "", false, getString(com.quaralia.baidumap.R.string.confirm), "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    verifyCodeView.setEditText(getActivity(), "");
                                }
                            }, null);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject data) {
                        ToastUtils.showToast(pageControl.getContext(), getString(R.string.device_add_success));
                        // loginWithImChannel returns true when it has started an asynchronous
                        // login whose callbacks navigate and finish this screen. Only when no
                        // channel is active does this branch navigate itself.
                        if (!tryImLogin(DeviceCheckActivity.this)) {
                            hideLoading();
                            AppSession.getInstance().setLogin(true);
                            // Same exit as in loginWithImChannel's callbacks: the session is
                            // marked logged in, the main activity route is opened with "fromlogin"
                            // set to 1, and this screen closes with a fade.
                            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
                            finish();
                            // Called right after finish so the fade animations apply to leaving
                            // this screen.
                            overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                        }
                    }
                });
    }

    private void initData() {
        loginId = getIntent().getStringExtra("loginid");
        password = getIntent().getStringExtra("pwd");

        // onIncomplete does nothing; only a complete entry triggers a request.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onIncomplete() {

            }

            @Override
            public void onComplete() {
                // Even after the view reports completion, an empty read sends nothing.
                if (!TextUtils.isEmpty(verifyCodeView.getEditContent())) {
                    addDeviceWithCode(DeviceCheckActivity.this, verifyCodeView.getEditContent());
                }
            }
        });
    }

    /**
     * Static wrapper that calls the instance method on the given activity; the success callback in
     * requestAddDevice uses it.
     */
    private static boolean tryImLogin(DeviceCheckActivity activity) {
        return activity.loginWithImChannel();
    }

    /**
     * Static wrapper used by the code view's completion listener to start the request.
     */
    private static void addDeviceWithCode(DeviceCheckActivity activity, String verifyCode) {
        activity.requestAddDevice(verifyCode);
    }

    /**
     * 有即时通讯通道时登录并进入主页，返回 true；否则返回 false
     */
    private boolean loginWithImChannel() {
        // ccim is checked first, so if both channel checks report true, "ccim" is used.
        String imChannel = "";
        if (ImChannel.getInstance().isCcim()) {
            imChannel = "ccim";
        } else if (ImChannel.getInstance().isQim()) {
            imChannel = "qim";
        }
        if (!TextUtils.isEmpty(imChannel)) {
            // Arguments of the bridge action: method "login" plus the credentials from the
            // launching Intent, either of which is null if its extra was absent.
            Map<String, String> params = new HashMap<>();
            params.put("method", "login");
            params.put("loginid", loginId);
            params.put("password", password);

            // Invokes the "serverOperation" action of the channel's "provider" through the bridge.
            // The result arrives later in the callback, after this method has already returned
            // true.
            BridgeDispatcher.getInstance().invokeAction(this, imChannel, "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    hideLoading();
                    AppSession.getInstance().setLogin(true);
                    PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
                    finish();
                    overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                }

                // A failed IM login takes exactly the same path as success, so the user still
                // reaches the main page marked as logged in.
                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                    hideLoading();
                    AppSession.getInstance().setLogin(true);
                    PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
                    finish();
                    overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                }
            });
            return true;
        }
        return false;
    }

}
