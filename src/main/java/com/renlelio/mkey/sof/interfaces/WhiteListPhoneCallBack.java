/*
 * Callback that gets the whitelist phone number input with its Context.
 */
package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

import com.renlelio.mkey.sof.entity.WhiteListInfo;

/**
 * 白名单手机号输入结果回调
 */
public interface WhiteListPhoneCallBack {
    void whiteListPhoneCallBack(Context context, WhiteListInfo whiteListInfo);
}
