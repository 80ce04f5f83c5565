/*
 * Screen for setting a new password, with two masked fields, eye icons that reveal either field,
 * and a confirm button that is blue and clickable only while both fields hold text. onCreate
 * inflates the binding, adapts the title and notice to an optional pwdStatus extra, wires the
 * fields through initView, and then creates and starts the presenter. A tap on the button or the
 * Go key runs submitPassword. submitPassword checks length, complexity and match on the device
 * before passing the encrypted password to the presenter. onReady, the ReadyListener callback,
 * finishes the app's other activities.
 */
package com.quaralia.app.project.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.OnClick;

import com.quaralia.app.AppApplication;
import com.quaralia.app.project.impl.IBztSetPassword;
import com.quaralia.app.project.presenter.BztSetPasswordPresenter;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.ui.binding.SetPasswordActivityBinding;
import app.home.contract.ReadyListener;
import app.core.config.ConfigManager;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.crypto.CryptoUtils;
import app.core.util.ToastUtils;
import app.cert.jsbridge.AppHelper;
import app.core.util.AppSession;
import app.dialog.SecretDialog;

@Route(path = "/activity/setPassword")
public class BztSetPasswordActivity extends FrmBaseActivity implements ReadyListener {

    /**
     * Inflated in onCreate; initView and every handler read it, so it must be set before any of
     * them run.
     */
    public SetPasswordActivityBinding binding;
    /**
     * 新密码输入框字数
     */
    public int pwdLength = 0;
    /**
     * 确认密码输入框字数
     */
    public int confirmLength = 0;

    /**
     * 携带 pwdStatus 参数进入
     */
    public boolean fromPwdStatus = false;

    /**
     * Created and started at the end of onCreate and set to null in onDestroy, so submitPassword
     * only works between those two points.
     */
    public IBztSetPassword.IPresenter presenter;

    /**
     * Fills the complexity notice from config, or from the bundled string when the config value is
     * empty. Then it wires the two text watchers and the keyboard action of the confirm field.
     */
    public void initView() {
        String pwdNotice = ConfigManager.getConfig("ComplexPassWord_Msg_HuiYuan");
        if (TextUtils.isEmpty(pwdNotice)) {
            binding.tvPwdNotice.setText(getString(R.string.bzt_pwd_notice));
        } else {
            binding.tvPwdNotice.setText(pwdNotice);
        }
        binding.etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores this field's length for the confirm field's watcher. For example, typing
                // "a" here while the confirm field is empty leaves the button grey, and the first
                // character typed into the confirm field then turns it blue.
                pwdLength = s.length();
                if (binding.etNewPassword.getText() != null) {
                    if (TextUtils.isEmpty(binding.etNewPassword.getText().toString())) {
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                        binding.btnConfirm.setClickable(false);
                    } else if (confirmLength != 0) {
                        // Reached only when this field is non-empty and confirmLength, kept by the
                        // other watcher, is non-zero, so the button is enabled only when both
                        // fields hold text.
                        binding.btnConfirm.setClickable(true);
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
                    } else {
                        binding.btnConfirm.setClickable(false);
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.etConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the first watcher: it records this field's length and enables the
                // button only when pwdLength, kept by the other watcher, is also non-zero.
                confirmLength = s.length();
                if (binding.etConfirmNewPassword.getText() != null) {
                    if (TextUtils.isEmpty(binding.etConfirmNewPassword.getText().toString())) {
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                        binding.btnConfirm.setClickable(false);
                    } else if (pwdLength != 0) {
                        binding.btnConfirm.setClickable(true);
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
                    } else {
                        binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                        binding.btnConfirm.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning true consumes every editor action on this field. Only Go or an Enter key press
        // submits; other actions are swallowed without effect.
        binding.etConfirmNewPassword.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitPassword();
            }
            return true;
        });

    }

    /**
     * When the screen was opened with pwdStatus, the back key sends the user to the launcher home
     * screen instead of closing this activity, matching the back arrow hidden in onCreate.
     */
    @Override
    public void onBackPressed() {
        // With no pwdStatus extra, the default back handling closes the screen.
        if (fromPwdStatus) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SetPasswordActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        // Only the presence of the extra is tested here. Its value then picks the wording: "0"
        // chooses the not-set notice, and any other value, null included, chooses the reset
        // notice.
        if (getIntent().hasExtra("pwdStatus")) {
            fromPwdStatus = true;
            binding.groupNotice.setVisibility(View.VISIBLE);
            String ejsShowAlert = ConfigManager.getConfig("ejs_show_biaoqiao_alert");
            // The detail link is shown only when the config value is exactly "1".
            if (TextUtils.equals(ejsShowAlert, "1")) {
                binding.tvDetail.setVisibility(View.VISIBLE);
            } else {
                binding.tvDetail.setVisibility(View.GONE);
            }
            String status = getIntent().getStringExtra("pwdStatus");
            pageControl.getNavBar().hideBack();
            if (TextUtils.equals("0", status)) {
                binding.tvNotice.setText(R.string.bzt_not_set_pwd);
                setTitle(getResources().getString(R.string.bzt_improve_information));
            } else {
                binding.tvNotice.setText(R.string.bzt_pwd_is_not_kind);
                setTitle(getResources().getString(R.string.bzt_reset_pwd));
            }
        } else {
            binding.groupNotice.setVisibility(View.GONE);
            setTitle(getResources().getString(R.string.bzt_reset_pwd));
        }
        // initView needs the binding, so it runs after inflation and before the presenter is
        // created.
        initView();
        String loginid = AppSession.getInstance().getUserInfo().optString("loginid");
        // The login id is appended to the notice only when it is non-empty; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(loginid)) {
            binding.tvImproveNotice2.setText(getResources().getString(R.string.bzt_improve_notice2) + loginid);
        }
        // Created after the views are ready; the presenter receives this activity together with
        // pageControl.
        presenter = new BztSetPasswordPresenter(this.pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
    }


    /**
     * Click entry point for the four views; the generated binding class attaches the listeners and
     * forwards each click here.
     */
    @OnClick({R.id.btn_confirm, R.id.iv_showpwd, R.id.iv_showpwd2, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_showpwd:
                togglePasswordVisible(binding.etNewPassword, binding.ivShowPwd);
                break;
            case R.id.iv_showpwd2:
                togglePasswordVisible(binding.etConfirmNewPassword, binding.ivShowPwd2);
                break;
            case R.id.btn_confirm:
                // The keyboard is hidden only on this button path; the Go key path calls
                // submitPassword directly.
                ScreenUtil.hideKeyboard(getActivity());
                submitPassword();
                break;
            case R.id.tv_detail:
                showHelpDialog();
                break;
            default:
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns: empty, shorter
     * than 6, longer than 20, failing the complexity rule, then differing from the confirm field.
     * For example, "abc12" stops at the short check, while lengths 6 to 20 inclusive pass both
     * length checks. Only after every check passes is the loading indicator shown and the password
     * sent.
     */
    public final void submitPassword() {
        String newpwd_str = binding.etNewPassword.getText().toString();
        if (TextUtils.isEmpty(newpwd_str)) {
            ToastUtils.show(getContext(), getResources().getString(R.string.bzt_input_new_password));
            return;
        }
        if (newpwd_str.length() < 6) {
            ToastUtils.show(getContext(), getResources().getString(R.string.password_cant_little_s));
            return;
        }
        if (newpwd_str.length() > 20) {
            ToastUtils.show(getContext(), getResources().getString(R.string.password_cant_more_t));
            return;
        }
        // 检查复杂度
        boolean result = AppHelper.checkPasswordComplexity(newpwd_str);
        if (!result) {
            ToastUtils.show(getContext(), getResources().getString(R.string.bzt_pwd_notice));
            return;
        }
        // The match is checked last, so a short or weak password is reported even when the two
        // fields also differ.
        if (!newpwd_str.equals(binding.etConfirmNewPassword.getText().toString())) {
            ToastUtils.show(getContext(), getResources().getString(R.string.two_password_not_right));
            return;
        }
        showLoading();
        // Only the encrypted form of the new password leaves this screen; the first two arguments
        // are fixed values.
        presenter.editPassWord("0", "", CryptoUtils.encrypt(newpwd_str));
    }

    /**
     * Tests for the exact visible-password combination, so any other input type counts as masked
     * and becomes visible. The eye icon is swapped to match the new state.
     */
    public void togglePasswordVisible(EditText editText, ImageView imageView) {
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.mipmap.bzt_img_login_btn_open_eyes_icon);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.mipmap.bzt_img_login_btn_closed_eyes_icon);
        }
        // Puts the caret back at the end of the text after the input type change.
        Editable etable = editText.getText();
        Selection.setSelection(etable, etable.length());
    }

    public void showHelpDialog() {
        SecretDialog dialog = new SecretDialog(this, "H031");
        dialog.show();
    }

    /**
     * Finishes the other activities through the application instance, cast to AppApplication.
     */
    @Override
    public void onReady() {
        AppApplication appApplication = (AppApplication) FrmApplication.getInstance();
        appApplication.finishOtherActivities();
    }
}
