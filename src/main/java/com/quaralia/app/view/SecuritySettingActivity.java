/*
 * Drives the account-security settings screen. onCreate sets the layout, then initView fills the
 * login id and reads per-user flags from ConfigManager, keyed as loginId plus a suffix, to label
 * the phone and face rows and hide rows. The presenter is then created with this activity as its
 * SettingsView and started. onViewClick either forwards clicks to the presenter (password,
 * gesture, fingerprint, reset, device code) or handles them here (phone binding via a password
 * dialog, face bind or withdraw via BridgeDispatcher). The presenter reports back through
 * showSwitch, setAutoLogin, showUserName and onPasswordChange. isFaceBind and isPhoneBind mirror
 * the stored flags and change only when a bind operation succeeds.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.presenter.SecuritySettingPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.contract.SettingsView;
import app.dialog.password.PasswordDialog;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import app.core.util.ToastUtils;
import app.bridge.dispatch.BridgeDispatcher;
import framework.core.ui.style.ViewStyler;
import midevik.applet.host.AppletLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this path so PageRouter can open it by path; go opens it with an explicit
 * Intent instead.
 */
@Route(path = "/activity/securitysetting")
public class SecuritySettingActivity extends FrmBaseActivity implements SettingsView {


    public static void go(Context context) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        context.startActivity(intent);
    }


    @BindView(R.id.rl_pwd)
    public RelativeLayout rlPwd;
    @BindView(R.id.rl_resetlockpattern)
    public RelativeLayout rlResetLockpattern;//修改手势密码
    @BindView(R.id.tb_lockpattern)
    public SwitchButton tbLockpattern;//开启手势登录
    @BindView(R.id.tb_lockpattern_btn)
    public View lockpatternBtn;
    @BindView(R.id.ll_lockfinger)
    public LinearLayout llLockfinger;
    @BindView(R.id.tb_lockfinger_btn)
    public View lockfingerBtn;
    @BindView(R.id.tb_lockfinger)
    public SwitchButton tbLockfinger;//指纹解锁
    @BindView(R.id.tv_loginid)
    public TextView tvLoginid;
    @BindView(R.id.rl_phone)
    public RelativeLayout rlPhone;
    @BindView(R.id.rl_face)
    public RelativeLayout rlFace;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;//手机绑定状态
    @BindView(R.id.tv_face)
    public TextView tvFace;

    @BindView(R.id.rl_device_code)
    public RelativeLayout rlDeviceCode;
    @BindView(R.id.rl_device)
    public RelativeLayout rlDevice;
    @BindView(R.id.tv_device_code)
    public TextView tvDeviceCode;
    @BindView(R.id.btn_get_device_code)
    public QMUIRoundButton btnGetDeviceCode;

    /**
     * Created in onCreate after initView, and null-checked in onDestroy.
     */
    public ISecuritySetting.IPresenter presenter;
    /**
     * Starts from the "<loginId>_isFace" flag and is flipped by toggleFaceRegistration; it picks
     * the dialog text and the operation.
     */
    public boolean isFaceBind = false;
    public boolean isPhoneBind = false;
    /**
     * Prefix for the per-user config keys; for example, user "abc" reads "abc_isPhone",
     * "abc_isFace" and "abc_mobile".
     */
    public String loginId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView touches the view fields.
        setLayout(R.layout.wpl_securityset_activity);
        initView();
        // The presenter gets pageControl plus this activity as its view, and start is called only
        // after the view state is ready.
        presenter = new SecuritySettingPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the presenter was never created.
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    public void initView() {
        setTitle(getString(R.string.set_account_save));
        loginId = AppSession.getInstance().getUserInfo().optString("loginid");
        tvLoginid.setText(loginId);
        //判断是否显示绑定手机
        String isPhone = ConfigManager.getValue(loginId + "_isPhone");
        // Only the exact string "true" counts as bound; any other value, or none, leaves the
        // layout's default label.
        isPhoneBind = TextUtils.equals(isPhone, "true");
        //判断是否显示绑定人脸
        String isFace = ConfigManager.getValue(loginId + "_isFace");
        isFaceBind = TextUtils.equals(isFace, "true");
        if (isPhoneBind)
            tvPhone.setText(getString(R.string.has_bind));
        if (isFaceBind)
            tvFace.setText(getString(R.string.face_has_bind));
        // The face row is hidden when the "arcface" feature is off or the "hasface" config is "0".
        if (!AppSession.getInstance().isFeatureEnabled("arcface") || TextUtils.equals(ConfigManager.getValue("hasface"), "0")) {
            //explain 人脸模块不存在或未开启人脸登录,隐藏主动绑定人脸的功能
            rlFace.setVisibility(View.GONE);
        }
        // These three rows are hidden on every create, whatever the flags say.
        rlPhone.setVisibility(View.GONE);
        rlPwd.setVisibility(View.GONE);
        rlDevice.setVisibility(View.GONE);
    }

    @OnClick({R.id.rl_pwd, R.id.tb_lockpattern_btn, R.id.tb_lockfinger_btn, R.id.rl_resetlockpattern, R.id.rl_phone,
            R.id.rl_face, R.id.rl_device, R.id.btn_get_device_code})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_pwd:
                presenter.changePwd();
                break;
            case R.id.tb_lockpattern_btn:
                // The click lands on the button view over the switch, and the presenter receives
                // the switch's current checked state.
                presenter.setLockpattern(tbLockpattern.isChecked());
                break;
            case R.id.tb_lockfinger_btn:
                presenter.setLockfinger();
                break;
            case R.id.rl_resetlockpattern:
                presenter.resetLockpattern();
                break;
            case R.id.rl_phone://绑定手机
                // Phone binding asks for the password first; on confirm it opens the edit page
                // with request code 2, which onActivityResult handles.
                PasswordDialog.Builder builder = PasswordDialog.Builder.getInstance();
                builder.setContext(this);
                builder.setTitle(getString(R.string.modify_phone));
                builder.setConfirm(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ToastUtils.showLongToast(getString(R.string.pwd_verify_success));
                        PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", "手机")
                                .withString("text", ConfigManager.getValue(loginId + "_mobile")).withString("key", "mobile").navigation(getContext(), 2);
                    }
                });
                builder.create().show();
                break;
            case R.id.rl_face:
                String des;
                String capsule;
                // The dialog text and confirm label follow the current bind state; confirm runs
                // toggleFaceRegistration, which performs the opposite operation.
                if (isFaceBind) {
                    des = getString(R.string.face_withdraw);
                    capsule = getString(R.string.withdraw_face);
                } else {
                    des = getString(R.string.face_bind);
                    capsule = getString(R.string.bind_face);
                }
                PasswordDialog.Builder passwordDialogBuilder = PasswordDialog.Builder.getInstance();
                passwordDialogBuilder.setContext(this);
                passwordDialogBuilder.setTitle(des);
                passwordDialogBuilder.setConfirm(capsule, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toggleFaceRegistration();
                    }
                });
                passwordDialogBuilder.create().show();
                break;
            case R.id.rl_device:
                // Opens the device list as a mini app, using the URL held in the mini_devicelist
                // string resource.
                AppletLauncher.openUrlInMode(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_devicelist), false);
                break;
            case R.id.btn_get_device_code:
                presenter.getDeviceCode();
                break;
            default:
                break;
        }
    }

    /**
     * 开启解锁开关
     */
    @Override
    public void showSwitch(boolean isLockpattern) {
        // The reset-gesture row is visible only while the gesture switch is on.
        tbLockpattern.setChecked(isLockpattern);
        rlResetLockpattern.setVisibility(isLockpattern ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        // Shows the fingerprint row and syncs its switch to the value the presenter reports.
        llLockfinger.setVisibility(View.VISIBLE);
        tbLockfinger.setChecked(autoLogin);
    }

    @Override
    public void showUserName(String deviceCode) {
        // Despite its name, this shows the device code; an empty or null code makes the text
        // INVISIBLE, so it still keeps its space.
        if (TextUtils.isEmpty(deviceCode)) {
            tvDeviceCode.setVisibility(View.INVISIBLE);
        } else {
            tvDeviceCode.setVisibility(View.VISIBLE);
            showSpacedCode(tvDeviceCode, deviceCode);
        }
    }

    @Override
    public void onPasswordChange(boolean isRunning, String time) {
        // While the countdown runs the button is disabled and shows the time, parsed to an int and
        // passed through StringUtils.formatTwoDigits, plus "s"; once stopped, time is shown as-is
        // as the label and the colors swap back.
        btnGetDeviceCode.setEnabled(!isRunning);
        int color = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);
        if (isRunning) {
            btnGetDeviceCode.setText(StringUtils.formatTwoDigits(StringUtils.toInt(time)) + "s");
            ViewStyler.setBackgroundColor(btnGetDeviceCode, Color.WHITE);
            btnGetDeviceCode.setTextColor(color);
        } else {
            btnGetDeviceCode.setText(time);
            btnGetDeviceCode.setTextColor(Color.WHITE);
            ViewStyler.setBackgroundColor(btnGetDeviceCode, color);
        }
    }

    /**
     * 插入间距
     */
    public void showSpacedCode(TextView tv, String code) {
        // Builds the code so each character gets its own highlighted " c " cell, with single plain
        // spaces before and between cells. Example: for "AB", i=0 appends " ", i=1 appends " A "
        // with span [1,4), i=2 appends " ", i=3 appends " B " with span [5,8), giving 8
        // characters. An empty code yields empty text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<Pair<Integer, Integer>> breaks = new ArrayList<>(code.length());
        for (int i = 0; i < code.length() * 2; i++) {
            // Even steps add the plain gap, odd steps add character i/2; that is why the loop runs
            // to twice the length.
            if (i % 2 == 0) {
                ssb.append(" ");
            } else {
                int start = ssb.length();
                ssb.append(" ");
                ssb.append(code.charAt(i / 2));
                ssb.append(" ");
                int end = ssb.length();
                breaks.add(new Pair<>(start, end));
            }
        }
        int color = Color.parseColor("#DCE6FF");
        for (Pair<Integer, Integer> b : breaks) {
            // Spans are applied only after the text is complete, so the recorded offsets still
            // match.
            ssb.setSpan(new BackgroundColorSpan(color), b.first, b.second, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(ssb);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped here, so the presenter never sees them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 2 comes from the phone edit page; the stored mobile is read back, and any
            // non-empty value counts as bound.
            case 2:
                String phone = ConfigManager.getValue(loginId + "_mobile");
                isPhoneBind = !TextUtils.equals(phone, "");
                updatePhoneStatus(isPhoneBind);
                break;
            default:
                break;
        }

        // Every OK result, including request 2, is also forwarded to the presenter.
        presenter.onActivityResult(requestCode, data);
    }

    /**
     * Only relabels the phone row; it does not change isPhoneBind or the stored flag.
     */
    public final void updatePhoneStatus(boolean isBind) {
        String status;
        if (isBind) {
            status = getString(R.string.has_bind);
        } else {
            status = getString(R.string.not_bind);
        }
        tvPhone.setText(status);
    }

    /**
     * Calls the bridge operation "arcface.provider.operation" with method deleteface when bound,
     * otherwise registerface. The flag, the stored "_isFace" value and the label change only on a
     * non-null response. A null response changes nothing and shows no message.
     */
    public void toggleFaceRegistration() {
        if (isFaceBind) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "deleteface");
            // The uuid is read again from the session rather than from the loginId field.
            params.put("uuid", AppSession.getInstance().getUserInfo().optString("loginid"));
            BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "arcface.provider.operation",
                    params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            if (response != null) {
                                isFaceBind = false;
                                // The flag is persisted so initView shows the same state on the
                                // next open.
                                ConfigManager.setValue(AppSession.getInstance().getUserInfo().optString("loginid") + "_isFace", "false");
                                tvFace.setText(getString(R.string.face_not_bind));
                                ToastUtils.showLongToast(getString(R.string.withdraw_face_success));
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String error, JsonObject errorData) {
                            ToastUtils.showLongToast(getString(R.string.withdraw_face_fail));
                        }
                    });
        } else {
            // 请求人脸注册接口
            Map<String, String> params = new HashMap<>(3);
            // Registration also sends the display name along with the uuid.
            params.put("method", "registerface");
            params.put("uuid", AppSession.getInstance().getUserInfo().optString("loginid"));
            params.put("name", AppSession.getInstance().getUserInfo().optString("displayname"));
            BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "arcface.provider.operation",
                    params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            if (null != response) {
                                isFaceBind = true;
                                ConfigManager.setValue(AppSession.getInstance().getUserInfo().optString("loginid") + "_isFace", "true");
                                tvFace.setText(getString(R.string.face_has_bind));
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String error, JsonObject errorData) {
                            // Registration failure shows a fixed message; withdrawal failure uses
                            // the withdraw_face_fail string.
                            toast("注册人脸失败");
                        }
                    });
        }
    }
}
