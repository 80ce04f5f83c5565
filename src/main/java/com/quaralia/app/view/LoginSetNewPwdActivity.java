/*
 * Screen where the user enters a new password twice and hands it to a LoginSetNewPwdPresenter,
 * together with the login id and SMS code the screen was opened with. onCreate reads both extras
 * before building the presenter. submitNewPassword checks the two inputs before calling
 * presenter.changePassword. The two eye icons switch each field between hidden and visible text.
 * The PageLifecycle callbacks show a message, and onPageStop also opens the password login page
 * with the same login id and closes this screen.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.contract.PageLifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.app.presenter.LoginSetNewPwdPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

@Route(path = "/activity/loginsetnewpwd")
public class LoginSetNewPwdActivity extends FrmBaseActivity implements PageLifecycle {

    /**
     * The presenter is created in onCreate, so submitNewPassword must not run before then.
     */
    public ILoginSetNewPwd.IPresenter presenter;

    @BindView(com.quaralia.baidumap.R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_set_new_pwd_title)
    public TextView tvSetNewPwdTitle;
    @BindView(R.id.iv_show_pwd)
    public ImageView ivShowPwd;
    @BindView(R.id.tv_set_pwd)
    public TextView tvSetPwd;
    @BindView(R.id.et_pwd)
    public NbEditText etPwd;
    @BindView(R.id.v_line_pwd)
    public View vLinePwd;
    @BindView(R.id.iv_show_pwd_again)
    public ImageView ivShowPwdAgain;
    @BindView(R.id.tv_set_pwd_again)
    public TextView tvSetPwdAgain;
    @BindView(R.id.et_pwd_again)
    public NbEditText etPwdAgain;
    @BindView(R.id.v_line_pwd_again)
    public View vLinePwdAgain;
    @BindView(R.id.btn_confirm)
    public QMUIRoundButton btnConfirm;

    /**
     * These default to empty, but getStringExtra returns null when an extra is absent. After
     * onCreate they can therefore be null, and they are passed to changePassword as they are.
     */
    public String loginId = "";
    public String smsCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        setLayout(R.layout.wpl_login_set_new_password_activity);
        overridePendingTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right,
                com.quaralia.baidumap.R.anim.frm_slide_out_to_left);
        // The extras are read before the presenter is started, so a later submit sends the values
        // from the intent.
        loginId = getIntent().getStringExtra("loginid");
        smsCode = getIntent().getStringExtra("sms");
        initView();
        presenter = new LoginSetNewPwdPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onPageStart() {
        toast(getString(R.string.modify_pwd_fail));
    }

    @Override
    public void onPageStop() {
        toast(getString(R.string.modify_pwd_success));
        // Carries loginId on to the password login page under the same loginid key, then finishes
        // so this screen leaves the back stack.
        PageRouter.getsInstance().build("/activity/loginpassword").withString("loginid", loginId).navigation();
        finish();
    }

    public void initView() {
        btnConfirm.setChangeAlphaWhenPress(true);
    }

    @OnClick({R.id.iv_show_pwd, R.id.iv_show_pwd_again})
    public void onClick(View view) {
        // Only the two eye icons are routed here, so any id other than iv_show_pwd is treated as
        // the confirmation icon.
        if (view.getId() == R.id.iv_show_pwd) {
            toggleNewPwdVisibility();
        } else {
            toggleConfirmPwdVisibility();
        }
    }


    @OnClick({com.quaralia.baidumap.R.id.iv_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    public void submitNewPassword() {
        // Both inputs are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // are dropped. For example, "  abc " and "abc" match, and "abc" is submitted.
        String pwd = etPwd.getText().toString().trim();
        String pwdAgain = etPwdAgain.getText().toString().trim();

        // 验证新密码
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.pwd_input_new));
            etPwd.requestFocus();
            etPwd.setSelection(etPwd.getText().length());//定位光标至尾部
        } else if (TextUtils.isEmpty(pwdAgain)) {
            // 验证重复密码
            toast(getString(R.string.pwd_confirm_new));
            etPwdAgain.requestFocus();
            etPwdAgain.setSelection(etPwdAgain.getText().length());//定位光标至尾部
        } else if (!TextUtils.equals(pwd, pwdAgain)) {
            toast(getString(R.string.pwd_notsame_error));
        } else {
            presenter.changePassword(loginId, smsCode, pwd);
        }
    }

    /**
     * 切换新密码显示状态
     */
    public void toggleNewPwdVisibility() {
        // Any input type other than exactly the visible-password value, including the initial
        // password type, switches the field to visible; otherwise it goes back to a text password
        // with the closed icon.
        if (etPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.login_btn_open);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.login_btn_closed);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        Editable password = etPwd.getText();
        Selection.setSelection(password, password.length());
    }

    /**
     * 切换确认密码显示状态
     */
    public void toggleConfirmPwdVisibility() {
        if (etPwdAgain.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPwdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwdAgain.setImageResource(R.mipmap.login_btn_open);
        } else {
            etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowPwdAgain.setImageResource(R.mipmap.login_btn_closed);
        }
        Editable password = etPwdAgain.getText();
        Selection.setSelection(password, password.length());
    }

}
