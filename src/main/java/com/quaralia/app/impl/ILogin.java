package com.quaralia.app.impl;

import java.util.Map;

public interface ILogin {

    /**
     * Presenter contract for the generic login page (login id and password on one screen).
     */
    interface IPresenter {

        void start();

        void initFaceLoginView(String orgid);

        /**
         * 启动登录流程
         */
        void startLogin(String loginId, String password, Map<String, String> data);

        /**
         * 清除登录信息
         */
        void clearLoginInfo();

        boolean isLogining();

        void onDestroy();
    }
}
