/*
 * Runs password login and face login for one login id, and shows the cached name and photo.
 * Password login goes straight to loading the tab list and user info. Face login first reads the
 * stored face feature, logs in with it, saves the reply as a token through the sso bridge, and
 * then loads user info. isLogining is set when either flow starts and is cleared on each failure
 * path, but not on success, where the view gets onLoginSuccess. getNetUserInfo fetches binding
 * flags from the network for the view.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginPassword;
import com.google.gson.JsonObject;

import app.contract.LoginView;
import app.contract.DataSource;
import app.contact.LoginService;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import app.helper.AppUpdater;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import navbar.PageControl;
import app.bridge.dispatch.BridgeDispatcher;
import app.peripheral.PeripheralManager;

import java.util.HashMap;
import java.util.Map;

public class LoginPasswordPresenter implements ILoginPassword.IPresenter {
    public PageControl pageControl;

    public final LoginView loginPasswordView;

    public final DataSource loginPasswordModel;
    public AppUpdater updateApp;

    /**
     * Reported through isLogining(); it stays true after a successful login, since only failure
     * paths reset it.
     */
    public boolean isLogining = false;

    public String loginId = "";
    public String displayName = "";
    public String photoUrl = "";

    public LoginPasswordPresenter(PageControl pageControl, LoginView loginPasswordView, String loginId) {
        this.pageControl = pageControl;
        this.loginPasswordView = loginPasswordView;
        this.loginId = loginId;
        // LoginService is built with the login id, so the login and face-login calls below take no
        // id argument; the field copy is used for the history.
        loginPasswordModel = new LoginService(loginId);
    }


    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.detach();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void start() {
        // Shows cached name and photo first, then prompts for an attached peripheral.
        getLocalUserInfo();

        PeripheralManager.instance.promptIfNeeded(null);
    }

    @Override
    public void startLogin(String password, Map<String, String> params) {
        isLogining = true;
        // With a null pageControl no request is made, and the view hears nothing back.
        if (pageControl != null) {
            loginPasswordModel.login(pageControl.getContext(), password, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (pageControl != null) {
                        // Only password login requests the tab list; this call has no callback,
                        // and requestUserInfo does not wait for it.
                        loginPasswordModel.getTabList();
                        requestUserInfo();
                    }
                }

                @Override
                public void onFailure(int errorCode, String desc, JsonObject ext) {
                    isLogining = false;
                    if (loginPasswordView != null) {

                        // Error code 1001 only hides the second loading indicator and shows no
                        // message; any other code shows the server text.
                        if (errorCode == 1001) {
                            loginPasswordView.hideLoading2();
                        } else {
                            loginPasswordView.showMessage(desc);
                        }
                    }
                }
            });
        }
    }

    private void requestUserInfo() {
        loginPasswordModel.getUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    String userInfo = data.toString();
                    AppSession.getInstance().setUserInfo(userInfo);
                    // History is written after the session, and the IM type is detected only after
                    // both are saved.
                    LoginIdHistory.saveLoginId(loginId, userInfo);

                    ImChannel.getInstance().detectType();

                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginSuccess();
                    }
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        // A null message is passed when no user info comes back.
                        loginPasswordView.showMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String desc, JsonObject ext) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.showMessage(desc);
                }
            }
        });
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void getLocalUserInfo() {
        // getLocalUserInfo passes true and getNetUserInfo passes false to the same loadLoginIdInfo
        // call. Null data or a failure clears the view with empty photo and name.
        loginPasswordModel.loadLoginIdInfo(true, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // Missing keys become empty strings; showTokenInfo takes the photo first and
                    // then the name.
                    displayName = data.has("displayname") ? data.get("displayname").getAsString() : "";
                    photoUrl = data.has("photourl") ? data.get("photourl").getAsString() : "";
                    loginPasswordView.showTokenInfo(photoUrl, displayName);
                } else {
                    loginPasswordView.showTokenInfo("", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String desc, JsonObject ext) {
                loginPasswordView.showTokenInfo("", "");
            }
        });
    }

    @Override
    public void getNetUserInfo() {
        loginPasswordModel.loadLoginIdInfo(false, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                //facebinding，是否允许注册人脸登录
                boolean facebinding = data.has("facebinding") && (data.get("facebinding").getAsInt() == 1);
                //cellphonebinding，是否允许注册验证码登录
                boolean cellphonebinding = data.has("cellphonebinding") && (data.get("cellphonebinding").getAsInt() == 1);
                //cellphone，手机号
                String cellphone = data.has("cellphone") ? data.get("cellphone").getAsString() : "";
                //isreliabledevice，是否是可信设备
                boolean isreliabledevice = data.has("isreliabledevice") && (data.get("isreliabledevice").getAsInt() == 1);
                // Each flag is true only for value 1 under its key, and a missing cellphone
                // becomes an empty string. showRetry runs after the result on success and also on
                // failure.
                loginPasswordView.onLoginResult(facebinding, cellphonebinding, cellphone, isreliabledevice);
                loginPasswordView.showRetry();
            }

            @Override
            public void onFailure(int errorCode, String desc, JsonObject ext) {
                loginPasswordView.showRetry();
            }
        });
    }

    @Override
    public void faceLogin() {
        isLogining = true;
        loginPasswordModel.getFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // A missing faceFeature key sends an empty string to faceLogin and does not
                    // stop here.
                    String faceFeature = data.has("faceFeature") ? data.get("faceFeature").getAsString() : "";
                    loginPasswordModel.faceLogin(faceFeature, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            if (data != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("method", "saveToken");
                                params.put("smslogintoken", data.toString());
                                // The reply, as JSON text, is saved as the token; this path then
                                // loads user info without requesting the tab list.
                                BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject data) {
                                        if (pageControl != null) {
                                            requestUserInfo();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorcode, String desc, JsonObject ext) {
                                        isLogining = false;
                                        if (loginPasswordView != null) {
                                            // Bridge failures show a null message; only a failed
                                            // faceLogin request passes the server text on.
                                            loginPasswordView.showMessage(null);
                                        }
                                    }
                                });
                            } else {
                                isLogining = false;
                                if (loginPasswordView != null) {
                                    loginPasswordView.showMessage(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorcode, String desc, JsonObject ext) {
                            isLogining = false;
                            if (loginPasswordView != null) {
                                loginPasswordView.showMessage(desc);
                            }
                        }
                    });
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.showMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorcode, String desc, JsonObject ext) {
                isLogining = false;
                if (loginPasswordView != null) {
                    // Failing to read the stored face feature also resets isLogining and shows a
                    // null message.
                    loginPasswordView.showMessage(null);
                }
            }
        });
    }


}
