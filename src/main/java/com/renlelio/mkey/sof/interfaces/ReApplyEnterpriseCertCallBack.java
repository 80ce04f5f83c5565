/*
 * Callback that receives the outcome of reissuing an enterprise cert.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 企业证书补办结果回调
 */
public interface ReApplyEnterpriseCertCallBack {
    void reApplyEnterpriseCertCallBack(ApplyCertResultVo callBack);
}
