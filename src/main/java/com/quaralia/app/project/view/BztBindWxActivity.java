/*
 * Screen that links a phone number to the openid passed in the intent: it validates the phone,
 * asks the presenter to send an SMS code, runs a resend countdown, and posts the openid, code and
 * phone on EventBus for submission. The presenter reports back through the ApiCallback methods,
 * and only onSuccess starts the countdown. isSending and countdownDisposable together gate the
 * get-code button: isSending blocks repeat requests until a failure or the end of the countdown,
 * and a non-null disposable keeps the button grey while a countdown runs.
 */
package com.quaralia.app.project.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.core.util.PhoneUtils;
import app.home.contract.ApiCallback;
import app.ui.binding.BztBindWxBinding;

import butterknife.OnClick;

import com.quaralia.app.project.impl.IBztBindWx;
import com.quaralia.app.project.presenter.BztBindWxPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import lib.frame.core.event.EventMessage;
import mobile.framework.core.util.device.ScreenUtil;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/bztBindWx")
public class BztBindWxActivity extends FrmBaseActivity implements ApiCallback {
    public BztBindWxBinding binding;
    public IBztBindWx.IPresenter presenter;
    /**
     * Set when a code request starts and cleared only by onError or when the countdown reaches
     * zero, so sendCode ignores taps in between.
     */
    public boolean isSending = false;
    public Long countdownSeconds = 60l;
    /**
     * Non-null only while a countdown runs; the phone watcher checks it so that typing does not
     * turn the button blue mid-countdown.
     */
    public Disposable countdownDisposable = null;
    /**
     * Stays empty when the intent has no openid extra, and is then submitted as an empty string.
     */
    public String openId = "";
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = BztBindWxBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setLayout(view);
        setTitle(getResources().getString(R.string.bzt_bind_wx_information));
        presenter = new BztBindWxPresenter(pageControl, this);
        presenter.start();
        initView();
    }

    public void initView() {
        if(getIntent().hasExtra("openid")){
            openId = getIntent().getStringExtra("openid");
        }
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty phone turns the button blue only when no countdown is running, while
                // clearing the field greys it even during a countdown.
                if (!TextUtils.isEmpty(s)) {
                    if (countdownDisposable == null) {
                        binding.tvGetCode.setTextColor(ContextCompat.getColor(BztBindWxActivity.this.getContext(), R.color.bzt_login_btn_0570fe));
                    }
                } else {
                    binding.tvGetCode.setTextColor(ContextCompat.getColor(BztBindWxActivity.this.getContext(), R.color.bzt_login_text_a0a6b5));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.etCode.setOnEditorActionListener((v, actionId, event) -> {
            // Submits on the keyboard Go action or on the Enter key's down event; returning true
            // consumes every editor action, including the others.
            if (actionId == EditorInfo.IME_ACTION_GO ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitBind();
            }
            return true;
        });
    }

    @OnClick({R.id.btn_login, R.id.tv_getcode})
    public void onViewClicked(View view) {
        // Both buttons need a valid phone; if checkPhone fails it shows a toast, and neither
        // submit nor send runs.
        String pwd = binding.etPhone.getText().toString();
        if (checkPhone(pwd)) {
            ScreenUtil.hideSoftKeyboard(getActivity());
            if (view.getId() == R.id.btn_login) {
                submitBind();
            } else if (view.getId() == R.id.tv_getcode) {
                sendCode(pwd);
            }
        }
    }

    /**
     * Does not call the presenter: it puts the openid, code and phone in a map on an EventBus
     * message with a fixed code, so a subscriber performs the binding. The code field is not
     * checked here.
     */
    public final void submitBind() {
        EventMessage message = new EventMessage(1114114);
        Map<String, Object> params = new HashMap<>();
        params.put("openid",openId);
        params.put("code", binding.etCode.getText().toString());
        params.put("phone", binding.etPhone.getText().toString());
        message.data = params;
        EventBus.getDefault().post(message);
    }

    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast(getResources().getString(R.string.bzt_phone_is_not_empty));
            return false;
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            toast(getResources().getString(R.string.bzt_phone_is_not_right));
            return false;
        }
        return true;
    }

    public final void sendCode(String phone) {
        // Focus moves to the code field even when the request is skipped because one is already in
        // flight.
        binding.etCode.setFocusable(true);
        binding.etCode.setFocusableInTouchMode(true);
        binding.etCode.requestFocus();
        if (presenter != null && !isSending) {
            isSending = true;
            presenter.sendSmsCode(phone);
        }
    }

    @SuppressLint("SetTextI18n")
    public void startCountdown() {
        // intervalRange emits 1 through countdownSeconds, one value per second, starting at once.
        // Subtracting each value from countdownSeconds gives 59, 58 … 0 for the default 60, so the
        // last tick resets the button.
        countdownDisposable = Observable.intervalRange(1, countdownSeconds, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> countdownSeconds - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    public void updateCountdown(long countdown) {
        // At zero the button is re-enabled and isSending is cleared. Disposing the stream and
        // nulling the field lets the phone watcher recolor the button again.
        if (countdown <= 0) {
            isSending = false;
            binding.tvGetCode.setEnabled(true);
            binding.tvGetCode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
            binding.tvGetCode.setText(getResources().getString(R.string.bzt_login_get_code));
            countdownDisposable.dispose();
            countdownDisposable = null;
        } else {
            binding.tvGetCode.setEnabled(false);
            binding.tvGetCode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
            // The remaining seconds come before a localized suffix, for example 59 followed by the
            // suffix text.
            String text = countdown + getResources().getString(R.string.bzt_login_get_code_after);
            binding.tvGetCode.setText(text);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject) {
        // Called once the code has been sent; the countdown starts only here, not when the request
        // is made.
        toast(getResources().getString(R.string.bzt_login_code_had_sent));
        startCountdown();
    }

    @Override
    public void onError(String errMsg) {
        // Clearing the flag allows an immediate retry; an empty message falls back to a generic
        // failure string.
        isSending = false;
        toast(TextUtils.isEmpty(errMsg) ? getString(R.string.bzt_login_code_send_failed) : errMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so no later tick updates the views of a destroyed
        // activity.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void onNbBack() {
        super.onNbBack();
        // Posts a second fixed event code so subscribers learn the user left through the
        // navigation bar back button.
        EventBus.getDefault().post(new EventMessage(1114120));
    }
}
