package com.quaralia.app.impl;

public interface ILoginSmsValidate {

    /**
     * Presenter contract for SMS validation: request a code, then log in or verify with it.
     */
    interface IPresenter {

        void start();

        /**
         * 获取短信验证码
         */
        void getSmsCode();

        /**
         * 根据短信验证码登录
         *
         * @param smsCode
         */
        void smsLogin(String smsCode);

        void verifySms(String smsCode);

        void onDestroy();
    }
}
