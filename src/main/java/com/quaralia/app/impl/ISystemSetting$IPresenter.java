package com.quaralia.app.impl;

/**
 * 系统设置逻辑层接口
 */
public interface ISystemSetting$IPresenter {

    void start();

    void onDestroy();

    /**
     * Clears cached data for the system settings page.
     */
    void clearCahce();
}
