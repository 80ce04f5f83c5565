package com.quaralia.app.mobileshield.impl;

public interface IBztVerificationCode {

    /**
     * 填写手机VerificationCode的presenter逻辑层接口
     */
    interface IPresenter {
        void start();

        void sendSmsCode(String phone);

        void checkVcode(String vcode);

        void onDestroy();
    }
}
