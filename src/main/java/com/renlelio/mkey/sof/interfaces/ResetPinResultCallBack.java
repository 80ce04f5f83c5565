/*
 * Callback that gets the PIN reset or change result with its Context.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;

/**
 * PIN码重置（修改）结果回调
 */
public interface ResetPinResultCallBack {
    void callBackResetPin(Context context, PinResultVo pinResultVo);
}
