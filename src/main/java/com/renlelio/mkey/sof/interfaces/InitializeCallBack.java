/*
 * Callback that receives the result of the SDK initialization call.
 */
package com.renlelio.mkey.sof.interfaces;

import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * SDK初始化结果回调
 */
public interface InitializeCallBack {
    void initializeCallBack(ResultVo callBack);
}
