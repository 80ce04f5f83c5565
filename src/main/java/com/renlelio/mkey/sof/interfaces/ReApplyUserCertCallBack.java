/*
 * Callback that receives the outcome of reissuing a personal cert.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 个人证书补办结果回调
 */
public interface ReApplyUserCertCallBack {
    void reApplyUserCertCallBack(ApplyCertResultVo callBack);
}
