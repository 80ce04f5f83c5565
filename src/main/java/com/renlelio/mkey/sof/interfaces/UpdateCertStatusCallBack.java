/*
 * Callback that receives the result of revoking, freezing or unfreezing a cert.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 证书状态变更（注销、冻结、解冻）结果回调
 */
public interface UpdateCertStatusCallBack {
    void updateCertStatusCallBack(ResultVo callBack);
}
