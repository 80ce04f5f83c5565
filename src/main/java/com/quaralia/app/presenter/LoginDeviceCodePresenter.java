/*
 * Completes a login by registering the device as reliable with an authorization code, for a login
 * id fixed at construction. The server reply is saved as a token through the sso bridge. Then the
 * tab list is requested and the user info is loaded, saved to the session and the login-id
 * history, and the IM type is detected before onLoginSuccess. The first two callbacks call the
 * view without a null check, so it must be supplied non-null.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginDeviceCode;
import com.google.gson.JsonObject;

import app.contract.ConfigService;
import app.contract.VisibilityListener;
import app.contact.LoginService;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import navbar.PageControl;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCodePresenter implements ILoginDeviceCode.IPresenter {

    public final VisibilityListener view;
    public final PageControl pageControl;
    /**
     * Fixed for the presenter's lifetime; it is sent with the code and used as the key when the
     * history is saved.
     */
    public final String loginId;
    public final ConfigService model;

    public LoginDeviceCodePresenter(PageControl pageControl, VisibilityListener view, String loginId) {
        this.pageControl = pageControl;
        this.view = view;
        this.loginId = loginId;
        this.model = new LoginService();
    }

    @Override
    public void start() {
    }

    @Override
    public void addReliableDevice(String authCode) {
        model.addReliableByDeviceCode(loginId, authCode, new ResponseCallback<JsonObject>() {

            @Override
            public void onFailure(int errorcode, String desc, JsonObject ext) {
                // Every failure in this chain ends in onLoginFail(). Only a complete success
                // calls onLoginSuccess().
                view.onLoginFail();
            }

            @Override
            public void onResponse(JsonObject data) {
                if (data == null) {
                    view.onLoginFail();
                    return;
                }
                // The full reply, as JSON text, is handed to the bridge as the token for its
                // saveToken operation.
                Map<String, String> params = new HashMap<>();
                params.put("method", "saveToken");
                params.put("smslogintoken", data.toString());
                BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorcode, String desc, JsonObject ext) {
                        view.onLoginFail();
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // getTabList takes no callback, and requestUserInfo starts at once; with a
                        // null pageControl the chain ends without notifying the view.
                        if (pageControl != null) {
                            model.getTabList();
                            requestUserInfo();
                        }
                    }
                });
            }
        });

    }


    /**
     * Reads pageControl's context directly, so it must only run while pageControl is non-null.
     */
    public void requestUserInfo() {
        model.getUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    String userInfo = data.toString();
                    AppSession.getInstance().setUserInfo(userInfo);
                    LoginIdHistory.saveLoginId(loginId, userInfo);

                    ImChannel.getInstance().detectType();

                    if (view != null) {
                        view.onLoginSuccess();
                    }
                } else {
                    if (view != null) {
                        view.onLoginFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorcode, String desc, JsonObject ext) {
                if (view != null) {
                    view.onLoginFail();
                }
            }
        });
    }

}
