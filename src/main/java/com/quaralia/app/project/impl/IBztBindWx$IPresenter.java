package com.quaralia.app.project.impl;

/**
 * 绑定微信
 *
 */
public interface  IBztBindWx$IPresenter {
   void start();

   /**
    * Sends a verification code by SMS to the given account.
    */
   void sendSmsCode(String account);

   void onDestroy();
}
