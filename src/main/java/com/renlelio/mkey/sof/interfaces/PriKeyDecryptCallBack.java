/*
 * Callback that receives the result of a private key decryption.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;

/**
 * 私钥解密结果回调
 */
public interface PriKeyDecryptCallBack {
    void priKeyDecryptCallBack(AsymdencryptResultVo callBack);
}
