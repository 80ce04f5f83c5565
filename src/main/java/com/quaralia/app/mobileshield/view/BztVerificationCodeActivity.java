/*
 * Drives phone verification through the presenter, which answers through the ContactCallback
 * methods overridden below. onSmsCodeSent starts a one-second countdown on the send button, and
 * onShowError turns the button back on. Both check callbacks close the loading indicator that
 * submit opens. The countdown subscription and the presenter are both released in onDestroy.
 */
package com.quaralia.app.mobileshield.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.app.mobileshield.impl.IBztVerificationCode;
import com.quaralia.app.mobileshield.presenter.BztVerificationCodePresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.account.api.ContactCallback;
import app.core.util.AppSession;
import app.core.util.ToastUtils;
import app.ui.binding.VerificationCodeBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Verifies the user's phone with an SMS code before the password is set again: the code is sent
 * to the login id's phone (the button then counts down COUNTDOWN seconds), and a correct code
 * opens the password-setting screen.
 */
@Route(path = "/activity/verificationCode")
public class BztVerificationCodeActivity extends FrmBaseActivity implements ContactCallback {

    /**
     * Seconds the send button stays off after a code is sent, and also the number of countdown
     * ticks.
     */
    public static final long COUNTDOWN = 60L;

    public VerificationCodeBinding binding;
    public IBztVerificationCode.IPresenter presenter;
    /**
     * Kept so that a new countdown can replace a running one and so that onDestroy can stop it.
     */
    public Disposable countDownDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VerificationCodeBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        setTitle(getString(R.string.bzt_verification_code_title));
        // Read once, and used both in the info line and as the target of every SMS request.
        String loginId = AppSession.getInstance().getUserInfo().optString("loginid");
        binding.tvInfo.setText(String.format(getString(R.string.bzt_vcode_info), loginId));
        presenter = new BztVerificationCodePresenter(pageControl, this);
        presenter.start();
        binding.btGetcode.setOnClickListener(v -> {
            // Turned off before the request, so further taps send nothing until onShowError or the
            // end of the countdown turns it back on.
            binding.btGetcode.setEnabled(false);
            presenter.sendSmsCode(loginId);
        });
        binding.btnSubmit.setOnClickListener(v -> {
            // Trimmed, so a code made only of spaces counts as empty and is never sent.
            String code = binding.etYzm.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getContext(), getString(R.string.bzt_input_vcode));
                return;
            }
            // Both check callbacks call hideLoading, so each submit that reaches the presenter
            // ends the loading state.
            showLoading();
            presenter.checkVcode(code);
        });
    }

    /**
     * The code was sent: the send button stays off and counts down.
     */
    @Override
    public void onSmsCodeSent(JsonObject data) {
        // An earlier countdown is stopped first, so two timers never write to the button at the
        // same time.
        disposeCountDown();
        // intervalRange(1, 60, 0, 1s) emits 1 to 60, the first one at once, and the map turns
        // these into 59 down to 0 seconds left; results are observed on the main thread because
        // they touch views.
        countDownDisposable = Observable.intervalRange(1, COUNTDOWN, 0, 1, TimeUnit.SECONDS)
                .map(passed -> COUNTDOWN - passed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(left -> {
                    // The 60th tick leaves 0, which ends the wait and restores the button.
                    if (left == 0) {
                        binding.btGetcode.setEnabled(true);
                        binding.btGetcode.setText(getString(R.string.bzt_get_vcode));
                    } else {
                        // After 15 ticks, for example, the label reads "45s".
                        binding.btGetcode.setText(left + "s");
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Sending failed.
     */
    @Override
    public void onShowError(String message) {
        // The click handler turned the button off and no countdown is running, so it must be
        // turned on again here.
        binding.btGetcode.setEnabled(true);
        ToastUtils.show(getContext(), message);
    }

    /**
     * The code was refused.
     */
    @Override
    public void onVcodeCheckFail(String message) {
        hideLoading();
        ToastUtils.show(getContext(), message);
    }

    /**
     * The code was accepted.
     */
    @Override
    public void onVcodeCheckSuccess(JsonObject data) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/setPassword").navigation(getContext());
        // Finishing means that going back from the password screen does not return here.
        finish();
    }

    /**
     * Works when no countdown exists; the field is cleared either way.
     */
    public void disposeCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        countDownDisposable = null;
    }

    @Override
    public void onDestroy() {
        disposeCountDown();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
