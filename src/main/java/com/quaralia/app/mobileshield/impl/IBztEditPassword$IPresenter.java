package com.quaralia.app.mobileshield.impl;

/**
 * 编辑密码的presenter逻辑层接口
 */
public interface IBztEditPassword$IPresenter {

    void start();

    void editPassWord(String id, String newPwd);

    void onDestroy();
}
