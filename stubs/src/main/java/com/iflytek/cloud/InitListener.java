package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's engine init callback (com.iflytek.cloud.InitListener), an SDK that
 * no reachable registry serves: 0 means the engine is ready, any other code is an error.
 */
public interface InitListener {
    void onInit(int code);
}
