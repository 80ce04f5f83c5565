package com.quaralia.app.mobileshield.impl;

public interface IBztEditPassword {

    /**
     * 编辑密码的presenter逻辑层接口
     */
    interface IPresenter {

        void start();

        void editPassWord(String oldPwd, String newPwd);

        void onDestroy();
    }
}
