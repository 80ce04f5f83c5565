package com.quaralia.app.impl;

public interface ILoginSetNewPwd {

    /**
     * Presenter contract for setting a new password after the SMS check.
     */
    interface IPresenter {

        void start();

        void onDestroy();

        /**
         * 修改密码
         */
        void changePassword(String loginId, String smsCode, String newPwd);
    }
}
