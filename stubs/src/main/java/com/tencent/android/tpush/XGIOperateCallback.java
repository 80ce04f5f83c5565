package com.tencent.android.tpush;

/**
 * Stand-in for the cloud push SDK's operation callback (com.tencent.android.tpush.XGIOperateCallback),
 * an SDK that no reachable registry serves.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
