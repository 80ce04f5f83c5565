package com.quaralia.app.impl;

public interface ILoginAccount {

    /**
     * Presenter contract for the login account page; a login id is checked via checkLoginId.
     */
    interface IPresenter {

        void start();

        /**
         * 检验登录账号
         *
         * @param loginId
         */
        void checkLoginId(String loginId);

        void onDestroy();
    }
}
