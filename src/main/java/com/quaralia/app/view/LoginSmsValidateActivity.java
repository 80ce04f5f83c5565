/*
 * Shows the SMS code step of either SMS login or password recovery. onCreate reads the phone,
 * login id and mode from the Intent, builds the presenter with them and wires the code input. When
 * the code box reports completion, the entered code goes to the presenter as an SMS login or as a
 * code check. Results come back through the ILoginSmsValidateView callbacks, which hide the
 * loading indicator and then either navigate on or show an error. A successful send starts a
 * 60-second countdown that hides the resend button until it reaches zero, and onDestroy disposes
 * that countdown.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import lib.frame.app.contract.ILoginSmsValidateView;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import mobile.framework.core.util.device.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 登陆短信验证码界面
 */
@Route(path = "/activity/loginsmsvalidate")
public class LoginSmsValidateActivity extends FrmBaseActivity implements ILoginSmsValidateView {

    /**
     * Built in onCreate with this activity as its view, so it is null before then.
     */
    public ILoginSmsValidate.IPresenter presenter;

    @BindView(com.quaralia.baidumap.R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_mobilenum_tip)
    public TextView tvMobilenumTip;
    @BindView(R.id.tv_mobile_num)
    public TextView tvMobileNum;
    @BindView(R.id.tv_input_code_tip)
    public TextView tvInputCodeTip;
    @BindView(R.id.verifycode)
    public VerifyCodeView verifycode;
    @BindView(R.id.tv_code_error_tip)
    public TextView tvCodeErrorTip;
    @BindView(R.id.tv_count_down_tip)
    public TextView tvCountDownTip;
    @BindView(R.id.tv_send_code_tip)
    public TextView tvSendCodeTip;
    @BindView(R.id.btn_resend)
    public QMUIRoundButton btnResend;
    /**
     * Holds the running countdown so onDestroy can stop it; each startCountDown call replaces it.
     */
    public Disposable countDownDisposable;
    public String phone = "";
    public String loginId = "";
    /**
     * Chooses what a completed code triggers: true means SMS login, false means the
     * forgot-password code check.
     */
    public boolean isPhoneLogin = false;

    @Override
    public void sendSmsSuccess() {
        toast(getString(R.string.send_success));
        // Only a successful send starts the countdown, so after a failed send the resend button
        // keeps its current state.
        startCountDown();
    }

    @Override
    public void sendSmsFail() {
        toast(getString(R.string.send_fail));
    }

    @Override
    public void loginSuccess() {
        hideLoading();
        ScreenUtil.hideSoftInput(verifycode);
        // The session is marked logged in before routing, so the main page already sees that
        // state; fromlogin=1 tells it the user arrived from login.
        AppSession.getInstance().setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();


    }

    @Override
    public void verifySmsSuccess(String sms) {
        hideLoading();
        toast(getString(R.string.verify_success));
        // Passes the login id and the code just verified on to the set-new-password page.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd").withString("loginid", loginId).withString("sms", sms).navigation();

    }

    @Override
    public void smsCodeError() {
        hideLoading();
        tvCodeErrorTip.setVisibility(View.VISIBLE);
        // Clears the boxes so the user can type a fresh code; the error tip stays visible.
        verifycode.setEditText(getActivity(), "");
    }

    public void initView() {
        // If the phone extra is missing, phone is null and the label reads "+86-null".
        tvMobileNum.setText("+86-" + phone);
        verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                String content = verifycode.getEditContent();
                // An empty content sends nothing, so no loading indicator is shown either.
                if (!TextUtils.isEmpty(content)) {
                    if (isPhoneLogin) {
                        // The loading shown here is hidden again by loginSuccess, loginFail or
                        // smsCodeError.
                        showLoading();
                        presenter.smsLogin(content);//短信验证码登录界面
                    } else {
                        showLoading();
                        presenter.verifySms(content); //忘记密码界面
                    }
                }
            }

            @Override
            public void onIncomplete() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_smsvalidate_activity);
        overridePendingTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_left);
        pageControl.getNavBar().hide();

        // Extras are read before the presenter is built because loginId goes into its constructor
        // and initView uses phone.
        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);

        presenter = new LoginSmsValidatePresenter(pageControl, this, loginId);
        presenter.start();

        initView();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no further tick reaches updateCountDown after the views are gone.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick({com.quaralia.baidumap.R.id.iv_back, R.id.btn_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            case R.id.btn_resend:
                presenter.getSmsCode();
                break;
            default:
                break;
        }
    }

    /**
     * 按钮开始倒计时
     */
    public void startCountDown() {
        // intervalRange emits 1 to 60, the first at once and then one per second, and map turns
        // them into 59 down to 0. The interval runs off the main thread, so observeOn moves each
        // value to the main thread before it touches views.
        countDownDisposable = Observable
                .intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .map(l -> {
                    if (l == 1) {
                        // Runs on the first tick only, recording the time of this send.
                        ConfigManager.setConfigValue("SMS_LAST_SEND_TIME", "" + System.currentTimeMillis());
                    }
                    return (60 - l);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountDown, Throwable::printStackTrace);
    }

    @Override
    public void loginFail() {
        hideLoading();
        toast(getString(R.string.login_fail));
    }

    /**
     * 更新倒计时
     *
     * @param time 时间
     */
    public void updateCountDown(long time) {
        //时间到、刷新按钮
        if (time <= 0) {
            // The final tick, 0, ends the countdown: the timer text hides and the resend button
            // returns.
            tvCountDownTip.setVisibility(View.GONE);
            tvSendCodeTip.setText(getString(R.string.cant_receive_tip));
            btnResend.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout while counting.
            btnResend.setVisibility(View.INVISIBLE);
            tvSendCodeTip.setText(getString(R.string.send_code_again_later));
            // Splits the remaining seconds, for example 59 gives min 0 and sec 59, each passed
            // through StringUtils.formatTwoDigits and joined with a colon.
            long min = time / 60;
            long sec = time % 60;
            String minStr = StringUtils.formatTwoDigits(min);
            String secStr = StringUtils.formatTwoDigits(sec);
            tvCountDownTip.setText(minStr + ":" + secStr);
            tvCountDownTip.setVisibility(View.VISIBLE);
        }
    }
}
