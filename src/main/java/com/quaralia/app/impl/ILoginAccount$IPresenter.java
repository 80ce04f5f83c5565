package com.quaralia.app.impl;

/**
 * Presenter contract for the login account page; a login id is checked via checkLoginId.
 */
public interface ILoginAccount$IPresenter {

    void start();

    /**
     * 检验登录账号
     *
     * @param username
     */
    void checkLoginId(String username);

    void onDestroy();
}
