/*
 * Callback that receives the generated enterprise cert request (CSR) result.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.GenCSRResultVo;

/**
 * 企业证书请求生成结果回调
 */
public interface GenEnterpriseCSRCallBack {
    void genEnterpriseCSRCallBack(GenCSRResultVo callBack);
}
