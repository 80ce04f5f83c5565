/*
 * Callback that gets the SMS verification code input with its Context.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.WhiteListInfo;

/**
 * 短信验证码输入结果回调
 */
public interface VertificationCodeBack {
    void vertificationCodeBack(Context context, WhiteListInfo whiteListInfo);
}
