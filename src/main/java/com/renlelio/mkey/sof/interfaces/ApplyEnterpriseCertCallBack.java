/*
 * Callback that receives the outcome of an enterprise cert application.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 企业证书申请结果回调
 */
public interface ApplyEnterpriseCertCallBack {
    void applyEnterpriseCertCallBack(ApplyCertResultVo callBack);
}
