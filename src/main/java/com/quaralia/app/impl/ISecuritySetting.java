package com.quaralia.app.impl;

import android.content.Intent;

public interface ISecuritySetting {

    /**
     * Presenter contract for the security settings screen.
     */
    interface IPresenter {

        void start();

        /**
         * 开启或关闭手势锁
         */
        void setLockpattern(boolean isSet);

        /**
         * 开启或关闭指纹锁
         */
        void setLockfinger();

        /**
         * 修改密码
         */
        void changePwd();

        /**
         * 获取设备码
         */
        void getDeviceCode();

        /**
         * 重置手势密码
         */
        void resetLockpattern();

        void onActivityResult(int requestCode, Intent data);

        void onDestroy();
    }
}
