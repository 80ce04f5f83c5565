/*
 * Forwards a password change to a PasswordServiceImpl the presenter creates itself, showing the
 * page's loading state while the request runs and sending the outcome to the view. Both callbacks
 * check pageControl and view for null, so a response that arrives after onDestroy has cleared them
 * is dropped.
 */
package com.quaralia.app.mobileshield.presenter;

import com.quaralia.app.mobileshield.impl.IBztEditPassword;
import com.google.gson.JsonObject;

import app.account.api.PasswordService;
import app.account.api.MessageCallback;
import app.account.impl.PasswordServiceImpl;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

/**
 * 编辑密码的presenter逻辑层实现
 */
public class BztEditPasswordPresenter implements IBztEditPassword.IPresenter {
    public PageControl pageControl;
    public MessageCallback view;
    public final PasswordService model;

    public BztEditPasswordPresenter(PageControl pageControl, MessageCallback view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new PasswordServiceImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void editPassWord(String oldPwd, String newPwd) {
        if (model != null) {
            // Loading is shown before the request, and both the success and the failure callback
            // hide it.
            pageControl.showLoading();
            model.editPassword(oldPwd, newPwd, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject data) {
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (view != null) {
                        view.onData(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject wrongObject) {
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (view != null) {
                        // Only the message reaches the view; errorCode and wrongObject are
                        // ignored.
                        view.onMessage(errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the references turns any pending callback into a no-op and stops the presenter
        // from holding the page and view.
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }
}
