/*
 * Drives the login page. startLogin submits credentials through a UserRepository. On success,
 * requestUserInfoAndTabList fetches the user's info, stores it through saveUserInfoDeal and makes
 * a second fetch before it reports success to the LoginListener. start may check for an app
 * update, then fills in the stored login id and prompts for a peripheral. onDestroy detaches the
 * updater and clears the page control and view, and the callbacks check these for null before
 * using them.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztLogin;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;

import app.helper.AppUpdater;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import app.home.contract.LoginListener;
import app.home.contract.LoginRepository;
import app.password.UserRepository;
import app.peripheral.PeripheralManager;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import navbar.PageControl;

import java.util.Map;

public class BztLoginPresenter implements IBztLogin.IPresenter {
    /**
     * Set true when startLogin begins. It is cleared on failure paths, when the reply sends the
     * user to the binding page, and as soon as getUserInfo answers.
     */
    public boolean isLogining = false;
    public final LoginRepository loginModel;
    /**
     * Created only in start, when the launching intent asks for an update check. onDestroy
     * detaches it.
     */
    public AppUpdater updateApp;
    public PageControl pageControl;
    public LoginListener loginView;

    public BztLoginPresenter(PageControl pageControl, LoginListener loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        this.loginModel = new UserRepository();
    }

    @Override
    public boolean isLogining() {
        return isLogining;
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
        if (loginView != null) {
            loginView = null;
        }
    }

    /**
     * Needs pageControl to be set, because it reads its context. startLogin calls it only after
     * checking pageControl.
     */
    public void requestUserInfoAndTabList() {
        loginModel.getUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                // The flag is cleared as soon as the first reply arrives, before the second fetch
                // finishes.
                isLogining = false;
                if (null != json) {
                    // The info is saved before the second fetch, so the session holds it even if
                    // that fetch fails.
                    saveUserInfoDeal(json);
                    loginModel.fetchUserInfo(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject json) {
                            if (loginView != null) {
                                // Success is reported only after both fetches. The content of the
                                // second reply is not read here.
                                loginView.onLoginSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.onLoginFailed(errorMsg);
                            }
                        }
                    });
                } else {
                    // A null body counts as a failure with no message.
                    if (loginView != null) {
                        loginView.onLoginFailed(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFailed(errorMsg);
                }
            }
        });
    }

    public void saveUserInfoDeal(JsonObject loginInfo) {
        // The whole reply is stored as one JSON string, both in the session and against its
        // loginid field in the login history. ImChannel.detectType runs last, after the session
        // already holds the new user info.
        String userInfo = loginInfo.toString();
        AppSession.getInstance().setUserInfo(userInfo);
        LoginIdHistory.saveLoginId(loginInfo.get("loginid").getAsString(), userInfo);
        ImChannel.getInstance().detectType();
    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendSmsCode(String phone) {
        // The phone number goes to loginModel.sendSmsCode. A success reaches the view through
        // onSmsCodeSent, a failure through onError.
        loginModel.sendSmsCode(phone, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                if (loginView != null) {
                    loginView.onSmsCodeSent(json);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                if (loginView != null) {
                    loginView.onError(errorMsg);
                }
            }
        });
    }

    @Override
    public void start() {
        if (pageControl != null) {
            // The update check runs only when the launching intent carries needCheckUpdate set to
            // true. A missing extra defaults to false.
            if (pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
                // 检查更新
                updateApp = new AppUpdater(pageControl);
                updateApp.setShowProgress(true);
                updateApp.setNotifyNoUpdate(false);
                updateApp.check();
            }
        }
        if (loginView != null) {
            // Passes the repository's stored login id to the view each time the page starts.
            loginView.fillLoginId( loginModel.getLoginId());
        }
        // Prompts for an attached peripheral each time the page starts.
        PeripheralManager.instance.promptIfNeeded(null);
    }

    @Override
    public void startLogin(String username, String password, Map<String, String> params) {
        isLogining = true;
        // No request is sent without a page control, because its context is passed to the
        // repository.
        if (pageControl != null) {
            loginModel.submitLogin(pageControl.getContext(), username, password, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    // An openid in the response sends the user to the binding page with that
                    // openid instead of continuing the login; the bind page starts a new login.
                    if (json != null && json.has("openid")) {
                        isLogining = false;
                        PageRouter.getsInstance().build("/activity/bztBindWx").withString("openid", json.get("openid").getAsString()).navigation();
                    } else {
                        // The page control is checked again because the reply can arrive after
                        // onDestroy has cleared it.
                        if (pageControl != null) {
                            requestUserInfoAndTabList();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    // On failure the flag is cleared and loading is hidden before the view gets
                    // the error message.
                    isLogining = false;
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (loginView != null) {
                        loginView.onLoginFailed(errorMsg);
                    }
                }
            });
        }
    }

}
