package com.quaralia.app.mobileshield.impl;

/**
 * 填写手机VerificationCode的presenter逻辑层接口
 */
public interface IBztVerificationCode$IPresenter {
    void start();

    void sendSmsCode(String phone);

    void checkVcode(String vcode);

    void onDestroy();
}
