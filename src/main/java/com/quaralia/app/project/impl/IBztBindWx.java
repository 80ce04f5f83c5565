/*
 * Presenter contract of the BindWx screen: start, sending an SMS code, teardown.
 */
package com.quaralia.app.project.impl;

public interface IBztBindWx {

    /**
     * 绑定微信
     *
     */
    interface IPresenter {
       void start();

       void sendSmsCode(String account);

       void onDestroy();
    }
}
