package com.quaralia.app.project.impl;

/**
 * 修改密码
 *
 */
public interface IBztSetPassword$IPresenter {
    void start();

    /**
     * Takes the old password, plus the new one entered twice for confirmation.
     */
    void editPassWord(String oldpwd, String newpwd, String confirmpwd);

    void onDestroy();
}
