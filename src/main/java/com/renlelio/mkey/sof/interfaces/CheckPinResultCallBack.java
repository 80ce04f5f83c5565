/*
 * Callback that gets the PIN check result together with its Context.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;

/**
 * PIN码校验结果回调
 */
public interface CheckPinResultCallBack {
    void checkPinResultCallBack(Context context, PinResultVo pinResultVo);
}
