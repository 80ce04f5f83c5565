/*
 * Presenter contract of the login screen: start, an in-progress check, login with extra
 * parameters, SMS codes, teardown.
 */
package com.quaralia.app.project.impl;

import java.util.Map;

public interface IBztLogin {

    /**
     * 登录
     *
     */
    interface IPresenter {
        void start();

        // 登录中
        boolean isLogining();

        // 执行登录
        void startLogin(String userName, String pwd, Map<String, String> params);

        // 发送短信验证码
        void sendSmsCode(String userName);

        void onDestroy();
    }
}
