/*
 * Relays a request for an SMS verification code to an SmsCodeRepository and reports the reply to
 * an ApiCallback view. The page control and view come from the constructor and are cleared in
 * onDestroy. Each callback checks the view for null, so a reply that arrives after onDestroy is
 * dropped. start does nothing.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztBindWx;
import com.google.gson.JsonObject;

import app.home.contract.ApiCallback;
import app.home.contract.PortalDataSource;
import app.password.SmsCodeRepository;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

public class BztBindWxPresenter implements IBztBindWx.IPresenter {

    public final PortalDataSource model;
    public PageControl pageControl;
    public ApiCallback view;

    /**
     * The repository is created here rather than passed in, so each presenter instance has its own
     * SmsCodeRepository.
     */
    public BztBindWxPresenter(PageControl pageControl, ApiCallback view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new SmsCodeRepository();
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendSmsCode(String phone) {
        // On success the raw JSON reply goes to onSuccess. On failure only the message is passed
        // on; the error code and body are dropped.
        model.sendSmsCode(phone, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                if (view != null) {
                    view.onSuccess(json);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                if (view != null) {
                    view.onError(errorMsg);
                }
            }
        });
    }

}
