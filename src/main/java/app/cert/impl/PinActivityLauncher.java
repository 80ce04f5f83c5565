/*
 * Drives the PIN and white-list screens by launching activities. Each call hands its callback to a
 * static setter on the target activity class, then starts that activity from the given Context and
 * records the Intent in lastIntent. Results arrive later through that callback, never as a return
 * value. requestVerificationCode differs: it only registers its callback on CheckWhiteListActivity
 * and starts no activity.
 */
package app.cert.impl;

import android.content.Context;
import android.content.Intent;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import app.sdk.service.PinService;

/**
 * 触发安全中间件设置PIN码，校验PIN码，重置PIN码
 */
public class PinActivityLauncher implements PinService {

    /**
     * Written by each of the four launching methods and never read in this class. It is public, so
     * callers can inspect the most recent launch.
     */
    public Intent lastIntent;

    @Override
    public void requestVerificationCode(Context mContext, VertificationCodeBack mVertificationCodeBack) {
        CheckWhiteListActivity.setOnClickListenerCallBack(mVertificationCodeBack);

    }

    @Override
    public void checkPin(Context mContext, CheckPinResultCallBack mCheckPinResultCallBack) {
        // The callback is set before startActivity, so it is already in place when the activity
        // begins.
        InputPinActivity.setOnClickListenerCallBack(mCheckPinResultCallBack);
        Intent it = new Intent(mContext, InputPinActivity.class);
        lastIntent = it;
        mContext.startActivity(it);
    }

	@Override
	public void checkWhiteList(Context mContext, WhiteListPhoneCallBack mWhiteListPhoneCallBack) {

        CheckWhiteListActivity.setOnClickListenerCallBack(mWhiteListPhoneCallBack);

        Intent it = new Intent(mContext, CheckWhiteListActivity.class);
        lastIntent = it;
        mContext.startActivity(it);
	}

    @Override
    public void resetPinCode(Context mContext, ResetPinResultCallBack mResetPinResultCallBack) {

        ChangePinActivity.setOnClickListenerCallBack(mResetPinResultCallBack);

        Intent it = new Intent(mContext, ChangePinActivity.class);
        lastIntent = it;
        mContext.startActivity(it);

    }

    @Override
    public void setPinCode(Context mContext, SetPinResultCallBack mSetPinResultCallBack) {

        SetPinDialogActivity.setOnClickListenerCallBack(mSetPinResultCallBack);
        Intent it = new Intent(mContext, SetPinDialogActivity.class);
        lastIntent = it;
        mContext.startActivity(it);


    }
    @Override
    public void finalize() {}
}
