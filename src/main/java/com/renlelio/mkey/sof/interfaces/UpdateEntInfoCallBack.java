/*
 * Callback that receives the outcome of changing enterprise information.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;

/**
 * 企业信息变更结果回调
 */
public interface UpdateEntInfoCallBack {
    void updateEntInfoCallBack(ApplyCertResultVo callBack);
}
