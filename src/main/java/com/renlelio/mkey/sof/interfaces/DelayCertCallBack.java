/*
 * Callback that receives the outcome of extending a cert's validity.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 证书延期结果回调
 */
public interface DelayCertCallBack {
    void delayCertCallBack(ApplyCertResultVo callBack);
}
