/*
 * Passes a login id, SMS code and new password to an SMS-based password-change model and reports
 * the outcome to the page through its lifecycle callbacks.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginSetNewPwd;
import com.google.gson.JsonObject;

import app.contact.SmsPasswordChanger;
import app.contract.PageLifecycle;
import app.contract.RequestModel;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

/**
 * 设置新密码页面对应的presenter类，model层与view层的中介
 */
public class LoginSetNewPwdPresenter implements ILoginSetNewPwd.IPresenter {
    public final RequestModel model;
    public final PageLifecycle view;
    public final PageControl pageControl;

    public LoginSetNewPwdPresenter(PageControl pageControl, PageLifecycle view) {
        this.pageControl = pageControl;
        model = new SmsPasswordChanger();
        this.view = view;
    }
    /**
     * No setup or teardown is needed, since the presenter holds nothing beyond its three final
     * references.
     */
    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void changePassword(final String loginId, final String smsCode,
                               final String newPwd) {
        // Success calls view.onPageStop and failure calls view.onPageStart. The error code and
        // message are not passed on.
        model.changePasswordBySms(loginId, smsCode, newPwd, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
               view.onPageStop();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
               view.onPageStart();
            }
        });
    }

}
