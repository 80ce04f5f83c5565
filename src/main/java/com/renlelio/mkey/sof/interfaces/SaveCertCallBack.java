/*
 * Callback that receives the result of storing a cert in the key.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 证书保存结果回调
 */
public interface SaveCertCallBack {
    void saveCertCallBack(ResultVo callBack);
}
