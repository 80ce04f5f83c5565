package com.quaralia.app.impl;

import java.util.Map;

public interface ILoginPassword {

    /**
     * Presenter contract for password login; extra fields travel alongside the user name.
     */
    interface IPresenter {

        void start();

        /**
         * 启动登录流程
         */
        void startLogin(String password, Map<String,String> extraField);

        /**
         * 查询登录信息
         */
        void getNetUserInfo();

        /**
         * 刷脸快捷登陆
         */
        void faceLogin();

        boolean isLogining();

        /**
         * 获取本地登录信息
         */
        void getLocalUserInfo();

        void onDestroy();
    }
}
