/*
 * Answers PIN requests at once with fixed values and no user input. checkPin and setPinCode pass a
 * PinResultVo with setPin 111111 to the callback, resetPinCode passes old PIN 111111 and new PIN
 * 222222, and the other calls do nothing. It implements app.sdk.service.PinService, not the
 * PinService in app.cert.api.
 */
package app.cert.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import app.sdk.service.PinService;

public class MockPinUi implements PinService {
    @Override
    public void finalize() {

    }

    /**
     * Empty, so the VertificationCodeBack passed in is never called.
     */
    @Override
    public void requestVerificationCode(Context mContext, VertificationCodeBack mVertificationCodeBack) {

    }

    @Override
    public void checkPin(Context mContext, CheckPinResultCallBack mCheckPinResultCallBack) {

        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setSetPin("111111");
        // The callback runs on the caller's thread before checkPin returns. A null callback throws
        // NullPointerException here.
        mCheckPinResultCallBack.checkPinResultCallBack(mContext, pinResultVo);
    }

    @Override
    public void checkWhiteList(Context mContext, WhiteListPhoneCallBack mWhiteListPhoneCallBack) {

    }

    @Override
    public void resetPinCode(Context mContext, ResetPinResultCallBack mResetPinResultCallBack) {
        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setNewPin("222222");
        pinResultVo.setOldPin("111111");
        mResetPinResultCallBack.callBackResetPin(mContext, pinResultVo);
    }

    @Override
    public void setPinCode(Context mContext, SetPinResultCallBack mSetPinResultCallBack) {

        PinResultVo pinResultVo = new PinResultVo();
        pinResultVo.setSetPin("111111");
        mSetPinResultCallBack.setPinResultCallBack(mContext, pinResultVo);

    }
}
