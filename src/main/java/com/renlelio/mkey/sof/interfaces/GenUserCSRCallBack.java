/*
 * Callback that receives the generated personal cert request (CSR) result.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.GenCSRResultVo;

/**
 * 个人证书请求生成结果回调
 */
public interface GenUserCSRCallBack {
    void genUserCSRCallBack(GenCSRResultVo callBack);
}
