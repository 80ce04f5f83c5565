/*
 * Handles SMS verification for one login id fixed at construction. start() sends a code right
 * away. The view can then verify a code, or log in with one; login saves the returned token
 * through a bridge call before requesting the tab list and the user info. Outcomes reach
 * ILoginSmsValidateView through paired success and failure callbacks. The presenter keeps no state
 * besides its final references, and onDestroy does nothing.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginSmsValidate;
import com.google.gson.JsonObject;

import app.contact.LoginService;
import lib.frame.app.contract.ILoginSmsValidateView;
import app.contract.PortalModel;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.util.HashMap;
import java.util.Map;

/**
 * LoginSmsValidate页面对应的presenterP类，model层与view层的中介
 */
public class LoginSmsValidatePresenter implements ILoginSmsValidate.IPresenter {
    public final PageControl pageControl;
    public final ILoginSmsValidateView view;
    public final PortalModel model;
    /**
     * Every request in this presenter uses this id, and it cannot change while the presenter
     * lives.
     */
    public final String loginId;
    public LoginSmsValidatePresenter(PageControl pageControl, ILoginSmsValidateView view, String loginId) {
        this.pageControl=pageControl;
        this.view = view;
        this.loginId = loginId;
        this.model = new LoginService();
    }
    /**
     * Stores the user info in the session and saves it with loginId in the login history, then
     * reports login success. A null body or a failure reports login failure.
     */
    public void requestUserInfo() {
        model.getUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject loginData) {
                if (loginData != null) {
                    String userinfo = loginData.toString();
                    AppSession.getInstance().setUserInfo(userinfo);
                    // Saves the id with the full user-info JSON in the login history, after the
                    // session copy has been set.
                    LoginIdHistory.saveLoginId(loginId,userinfo);
                    // Runs after the session holds the new user info, in the same order as the
                    // password login.
                    ImChannel.getInstance().detectType();
                    if (view != null) {
                        view.loginSuccess();
                    }
                } else {
                    if (view != null) {
                        view.loginFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                if (view != null) {
                    view.loginFail();
                }
            }
        });
    }
    @Override
    public void verifySms(final String verificationCode) {
        // On success the checked code is handed back to the view. Any failure, whatever its code,
        // is shown as a wrong SMS code.
        model.verifySms(loginId, verificationCode, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject smsLoginData) {
                view.verifySmsSuccess(verificationCode);
            }
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                view.smsCodeError();
            }
        });
    }




    @Override
    public void smsLogin(String smsCode) {
        // The whole success body is serialized and saved as smslogintoken through the
        // sso.provider.localOperation bridge. Tabs and user info are requested only after that
        // save succeeds. A failed save reports login failure.
        model.smsLogin(loginId, smsCode, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject smsLoginData) {

                //登录成功，先保存token
                Map<String, String> data = new HashMap<String, String>();
                // Example: a success body of {"token":"t"} is sent with method saveToken and
                // smslogintoken set to that JSON text.
                data.put("method", "saveToken");
                data.put("smslogintoken", smsLoginData.toString());
                BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "sso.provider.localOperation", data,
                        new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                // Continues only while pageControl is set. The tab list is
                                // requested without a callback, and the user-info request alone
                                // decides final success or failure.
                                if (pageControl != null) {
                                    model.getTabList();
                                    requestUserInfo();


                                }

                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                                view.loginFail();
                            }
                        });
            }

            // A rejected login is shown as an SMS code error, not as a login failure.
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                view.smsCodeError();
            }
        });
    }

    @Override
    public void getSmsCode() {
        // Sends a code for the fixed login id; the result only switches the view between its
        // send-success and send-fail states.
        model.sendSmsCode(loginId, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject loginData) {
                view.sendSmsSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg,JsonObject resultToast) {
                view.sendSmsFail();
            }
        });
    }

    @Override
    public void start() {
        // Opening the page sends the first code automatically.
        getSmsCode();
    }

    @Override
    public void onDestroy() {}

}
