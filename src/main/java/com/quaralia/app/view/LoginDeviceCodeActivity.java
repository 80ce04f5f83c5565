/*
 * Screen where the user types a device verification code to authorize this device for the account
 * named in the "loginid" extra. onCreate reads that extra, builds the tip text and wires the code
 * input, then creates and starts the presenter with the id. A complete code goes to the presenter,
 * and the outcome arrives through onLoginSuccess or onLoginFail. Success marks the session logged
 * in and opens the main page. Failure shows a toast and clears the input so the code can be typed
 * again.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.contract.VisibilityListener;
import app.core.context.AppContext;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;

import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.presenter.LoginDeviceCodePresenter;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Route(path = "/activity/logindevicecode")
public class LoginDeviceCodeActivity extends FrmBaseActivity implements VisibilityListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_device_code_title)
    TextView tvDeviceCodeTitle;
    @BindView(R.id.tv_device_code_tip)
    TextView tvDeviceCodeTip;
    @BindView(R.id.verifycode)
    VerifyCodeView verifycode;

    /**
     * Assigned only at the end of onCreate, after initView has registered the input listener; the
     * listener reads this field when it fires, not when it is registered.
     */
    private ILoginDeviceCode.IPresenter presenter;
    /**
     * Starts empty, but initData overwrites it with getStringExtra, which gives null when the
     * intent has no "loginid" extra.
     */
    private String loginId = "";

    @Override
    public void onLoginSuccess() {
        // Closes the keyboard attached to the code input before leaving the page.
        ScreenUtil.hideSoftInput(verifycode);
        AppSession.getInstance().setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void onLoginFail() {
        toast(getString(R.string.accredit_new_device_fail));
        // Empties the code boxes so a fresh code can be entered after a rejected one.
        verifycode.setEditText(this, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_device_code_activity);
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        pageControl.getNavBar().hide();
        // initData must run before the presenter is built, because the presenter receives loginId
        // as it is at that moment.
        initData();
        initView();
        presenter = new LoginDeviceCodePresenter(pageControl, this, loginId);
        presenter.start();
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
        }
    }

    public void initView() {
        //设置提示文本
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("请在原设备\"");
        stringBuilder.append("我的-账号与安全");
        stringBuilder.append("\"获取设备验证码授权");
        //"我的-账号与安全"高亮显示
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.blue_408ff7)), 6, 14,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvDeviceCodeTip.setText(stringBuilder);

        verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                String editContent = verifycode.getEditContent();
                // An empty code is never sent to the presenter.
                if (!TextUtils.isEmpty(editContent)) {
                    presenter.addReliableDevice(editContent);
                }
            }

            @Override
            public void onIncomplete() {

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
