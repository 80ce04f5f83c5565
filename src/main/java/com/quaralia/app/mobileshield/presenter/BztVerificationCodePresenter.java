/*
 * Sends an SMS verification code and checks the code the user enters, through a VcodeServiceImpl
 * the presenter creates. Each outcome goes to its own ContactCallback method. Unlike the password
 * presenter, no loading state is shown, although pageControl is held. The two requests are
 * independent; the presenter does not require a code to be sent before checkVcode is called.
 */
package com.quaralia.app.mobileshield.presenter;

import com.quaralia.app.mobileshield.impl.IBztVerificationCode;
import com.google.gson.JsonObject;

import app.account.api.VcodeService;
import app.account.api.ContactCallback;
import app.account.impl.VcodeServiceImpl;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

/**
 * 填写手机VerificationCode的presenter逻辑层实现
 */
public class BztVerificationCodePresenter implements IBztVerificationCode.IPresenter {
    public PageControl pageControl;
    public ContactCallback view;
    public final VcodeService model;

    public BztVerificationCodePresenter(PageControl pageControl, ContactCallback view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new VcodeServiceImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendSmsCode(String phone) {
        if (model != null) {
            // A sent code passes the server's JsonObject to onSmsCodeSent; a failure passes only
            // the error message to onShowError.
            model.sendSmsCode(phone, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject data) {
                    if (view != null) {
                        view.onSmsCodeSent(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject wrongObject) {
                    if (view != null) {
                        view.onShowError(errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void checkVcode(String vcode) {
        if (model != null) {
            // The check result is split the same way: data to onVcodeCheckSuccess on success, only
            // the message to onVcodeCheckFail on failure.
            model.checkVcode(vcode, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (view != null) {
                        view.onVcodeCheckSuccess(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject wrongObject) {
                    if (view != null) {
                        view.onVcodeCheckFail(errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Once view is null, late responses from either request are ignored by the null checks in
        // the callbacks.
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }
}
