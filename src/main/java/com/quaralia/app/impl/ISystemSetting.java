package com.quaralia.app.impl;

public interface ISystemSetting {

    /**
     * 系统设置逻辑层接口
     */
    interface IPresenter {

        void start();

        void onDestroy();

        /**
         * Clears cached data for the system settings page.
         */
        void clearCahce();
    }
}
