/*
 * Callback that gets the PIN setting result together with its Context.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;

/**
 * PIN码设置结果回调
 */
public interface SetPinResultCallBack {
    void setPinResultCallBack(Context context, PinResultVo pinResultVo);
}
