/*
 * Presenter contract of the password-changing screen: start, changing from old, new and confirmed
 * passwords, teardown.
 */
package com.quaralia.app.project.impl;

public interface IBztSetPassword {

    /**
     * 修改密码
     *
     */
    interface IPresenter {
        void start();

        void editPassWord(String oldpwd, String newpwd, String confirmpwd);

        void onDestroy();
    }
}
