/*
 * Callback that receives the result of a data signing operation.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.SignResultVo;

/**
 * 签名结果回调
 */
public interface SignDataCallBack {
    void signDataCallBack(SignResultVo callBack);
}
