/*
 * Callback for a cert server request, with separate methods for success and failure.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.NetResultVo;

/**
 * 证书服务器请求结果回调：成功与失败分别回调。
 */
public interface NetResultCallBack {
    void getSuccessResult(NetResultVo needObj);

    void getFailureResult(NetResultVo needObj);
}
