/*
 * Lets the signed-in user change the login password. The save button on the navigation bar checks
 * three text fields, tests the new password against a rule from the session's user info, and sends
 * the change through a bridge call. A flag in the launch intent decides whether the page may be
 * left; when it is set, back, cancel and slide-to-close are all disabled. onCreate runs initView
 * before initData so that initData can hide the cancel text that initView shows. A successful
 * change ends in a dialog whose button sends the user to login.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.baidumap.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.helper.AppConfig;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import frame.mobile.ui.widget.dialog.SuccessDialog;
import app.core.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**修改密码
 */
public class ChangePwdActivity extends FrmBaseActivity {

    /**
     * These fields are filled by ChangePwdActivity_ViewBinding using the ids given here.
     */
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.et_oldpwd)
    public EditText etOldPwd;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.et_newpwd)
    public EditText etNewPwd;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.et_confirmnewpwd)
    public EditText etConfirmNewPwd;
    //是否需要强制修改密码
    public boolean forceModify;

    /**
     * Opens the page in its normal mode, where the user may leave it.
     */
    public static void go(Context context) {
        go(context, false);
    }

    /**
     * The flag travels as the is_force_modify_pwd extra, which initData reads back with false as
     * the default.
     */
    public static void go(Context context, boolean isForceModifyPwd) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        intent.putExtra("is_force_modify_pwd", isForceModifyPwd);
        context.startActivity(intent);
    }

    @Override
    public boolean enableSlidClose() {
        // Slide-to-close is offered only when the change is optional.
        return !forceModify;
    }

    public void initData() {
        forceModify = getIntent().getBooleanExtra("is_force_modify_pwd", false);
        // With the flag set, the page is locked: slide-close is switched off and the cancel text
        // is hidden, overriding the VISIBLE state that initView just set.
        if (forceModify) {
            pageControl.setSlideCloseEnabled(false);
            getNbViewHolder().leftText1.setVisibility(View.GONE);
        }
    }

    public void initView() {
        // The left text acts as cancel (onNbLeft) and the first right text as save (onNbRight).
        pageControl.getNavBar().apply();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When the change is forced, back presses are swallowed, so the user cannot leave without
        // a new password.
        if (!forceModify) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_changedpwd_activity);
        setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_change_title));
        // initView must come before initData; otherwise its VISIBLE call would undo the hiding
        // done for a forced change.
        initView();
        initData();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Cancel closes the page only when the change is optional; super.onNbLeft runs in either
        // case.
        if (!forceModify) {
            finish();
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // All three inputs are trimmed, so leading or trailing spaces never reach the request, and
        // a field holding only spaces counts as empty.
        String oldPwd = etOldPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmNewPwd.getText().toString().trim();

        // Checks stop at the first failure, in this order: empty old, empty new, empty
        // confirmation, new differing from confirmation, new equal to old, then the complexity
        // rule. In each empty case, focus moves to that field with the cursor at its end.
        if (TextUtils.isEmpty(oldPwd)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_input_old));
            etOldPwd.requestFocus();
            etOldPwd.setSelection(etOldPwd.getText().length());
        } else if (TextUtils.isEmpty(newPwd)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_input_new));
            etNewPwd.requestFocus();
            etNewPwd.setSelection(etNewPwd.getText().length());
        } else if (TextUtils.isEmpty(confirmPwd)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_confirm_new));
            etConfirmNewPwd.requestFocus();
            etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_notsame_error));
        } else if (TextUtils.equals(newPwd, oldPwd)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_same_error));
        } else if (checkPwdComplexity(newPwd)) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            // The request names the server operation editPwd and is dispatched by name to the
            // contact.provider.serverOperation bridge entry, with both passwords as plain
            // parameters.
            params.put("method", "editPwd");
            params.put("encrypttype", "2");
            params.put("oldpwd", oldPwd);
            params.put("newpwd", newPwd);
            BridgeDispatcher.getInstance().invokeByName(getContext(), "contact.provider.serverOperation",
                    params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onFailure(int errorCode, String message,
                                JsonObject object) {
                            hideLoading();
                            // Falls back to the local failure text when the server returns no
                            // message.
                            pageControl.showError(
                                    TextUtils.isEmpty(message) ? getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_change_fail) : message);
                        }

                        @Override
                        public void onResponse(JsonObject result) {
                            hideLoading();
                            SuccessDialog.SuccessDialogBuilder builder = new SuccessDialog.SuccessDialogBuilder(getContext());
                            // The dialog is made non-cancelable, leaving its confirm button, which
                            // opens login, as the way forward.
                            builder.setCancelable(false);
                            builder.setImage(R.mipmap.img_modify_success_pic);
                            builder.setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_change_success));
                            builder.setSubtitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_relogin));
                            builder.setConfirmButton(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.pwd_change_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppContext.getInstance().goToLogin(getContext());
                                        }
                                    });
                            builder.build().show();
                        }
                    });
        }
    }

    /**密码长度校验
     */
    public boolean checkPwdLength(String pwd) {
        // Only the length is checked; for example, a 7-character password shows a toast and
        // returns false.
        if (pwd.length() < 8) {
            ToastUtils.show(pageControl.getContext(), "密码不能小于8位，请重新输入");
            return false;
        }
        return true;
    }

    /**密码复杂度校验
     */
    public boolean checkPwdComplexity(String pwd) {
        // The rule comes from the session user info under AppConfig.passwordRule; a missing or
        // empty value is treated as rule 0, which accepts any password.
        String rule;
        //处理密码规则为空的情况
        if (TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString(AppConfig.passwordRule))) {
            rule = "0";
        } else {
            rule = AppSession.getInstance().getUserInfo().optString(AppConfig.passwordRule);
        }
        // Rules 1 to 3 are fixed levels; any other value is used as a regular expression that must
        // match the whole password. For example, rule 3 rejects abcdefg1 (two kinds) while rule 2
        // accepts it.
        switch (rule) {
            case "0": {
                return true;
            }
            case "1": {
                return checkPwdLength(pwd);
            }
            case "2": {
                if (countPwdCharTypes(pwd) < 2) {
                    ToastUtils.show(pageControl.getContext(), "密码需要包含大小写字母、数字、特殊字符组合中的两种以上");
                    return false;
                }
                return true;
            }
            case "3": {
                if (countPwdCharTypes(pwd) < 3) {
                    ToastUtils.show(pageControl.getContext(), "密码需要包含大小写字母、数字、特殊字符组合中的三种以上");
                    return false;
                }
                return true;
            }
            default: {
                if (pwd.matches(rule)) {
                    return true;
                } else {
                    // A failed regex rule shows the complexpasswordmsg text from the user info.
                    ToastUtils.show(pageControl.getContext(), AppSession.getInstance().getUserInfo().optString("complexpasswordmsg"));
                    return false;
                }
            }
        }
    }

    /**计算密码组成种类
     */
    public int countPwdCharTypes(String pwd) {
        // Passwords shorter than 8 count as zero kinds, so rules 2 and 3 also enforce the minimum
        // length.
        if (!checkPwdLength(pwd)) {
            return 0;
        }
        int sum = 0;
        // Each of the four patterns adds one if any character matches it: digit, lowercase,
        // uppercase, and the listed special-character ranges. For example, Abc12345 scores 3.
        if (pwd.matches(".*[0-9].*")) {
            sum++;
        }
        if (pwd.matches(".*[a-z].*")) {
            sum++;
        }
        if (pwd.matches(".*[A-Z].*")) {
            sum++;
        }
        if (pwd.matches(".*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7B-\\x7F].*")) {
            sum++;
        }
        return sum;
    }
}
