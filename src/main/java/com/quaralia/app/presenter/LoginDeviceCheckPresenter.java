/*
 * Each step of the reliable-device login starts only inside the success callback of the step
 * before it, so the order cannot change: face feature, server registration, token save, then tab
 * list and user info. The login id is kept in a field, because requestUserInfo runs later and
 * needs that id to save the login-id history. start does nothing, so addReliableByFace is the only
 * entry point.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginDeviceCheck;
import com.google.gson.JsonObject;

import app.contract.ShareModel;
import app.contract.PageNavigator;
import app.contact.LoginService;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import navbar.PageControl;
import app.core.context.AppContext;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device as reliable by face. The locally stored face feature and the login id go
 * to the server. The returned token is saved through the sso bridge, and then the tab list and
 * user info are loaded. Every failure, or a null result, ends in view.onLoginFail().
 */
public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {
    public final PageControl pageControl;
    public final PageNavigator view;
    /**
     * Overwritten by every addReliableByFace call; requestUserInfo reads this field, so
     * overlapping calls would save history under the newest id.
     */
    public String loginId = "";
    public final ShareModel model;

    public LoginDeviceCheckPresenter(PageControl pageControl, PageNavigator view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginService();
    }

    @Override
    public void start() {

    }

    @Override
    public void addReliableByFace(String loginId) {
        this.loginId = loginId;
        model.getFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // A missing faceFeature key sends an empty string to the server and does not
                    // fail here.
                    String faceFeature = data.has("faceFeature") ? data.get("faceFeature").getAsString() : "";
                    // The loginId used here is the method parameter, the same value just stored in
                    // the field.
                    model.addReliableByFace(loginId, faceFeature, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            if (data == null) {
                                if (view != null) {
                                    view.onLoginFail();
                                }
                                return;
                            }
                            // The whole server reply, serialized as JSON text, goes to the bridge
                            // as smslogintoken, and method selects the saveToken operation.
                            Map<String, String> params = new HashMap<>();
                            params.put("method", "saveToken");
                            params.put("smslogintoken", data.toString());
                            BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject data) {
                                    // The chain continues only when pageControl is non-null;
                                    // otherwise it stops without calling the view at all.
                                    if (pageControl != null) {
                                        // getTabList takes no callback, so requestUserInfo starts
                                        // without waiting for the tab list to arrive.
                                        model.getTabList();
                                        requestUserInfo();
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

                        @Override
                        public void onFailure(int errorcode, String desc, JsonObject ext) {
                            if (view != null) {
                                view.onLoginFail();
                            }
                        }
                    });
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

    /**
     * On success, user info is written to the session first, then to the login-id history, and
     * then the IM type is detected. Only after that does view.onLoginSuccess() run.
     */
    private void requestUserInfo() {
        // pageControl must be non-null here, because its context is read before the request is
        // made.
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
            public void onFailure(int errorCode, String desc, JsonObject ext) {
                if (view != null) {
                    view.onLoginFail();
                }
            }
        });
    }
}
