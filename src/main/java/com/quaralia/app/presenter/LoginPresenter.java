/*
 * Drives password login as a chain of asynchronous AuthService requests, each started from the
 * success callback of the one before: login, then fetching and checking user info, a logout call,
 * a user check, and finally the instant-messaging login. isLogining is raised when the chain
 * starts and lowered when it ends in success or failure. Results reach the page through
 * LoginStateView. onDestroy nulls the page and view references, and the callbacks test them before
 * going on, so a chain that outlives its page stops without reaching it. start() may run an update
 * check, then hands the stored login id to the view and shows the privacy prompt, whose static
 * helpers take the PageControl as a parameter.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.contract.AuthService;
import app.contract.LoginStateView;
import app.contact.AuthProvider;
import app.core.util.AppSession;
import app.helper.AppUpdater;
import app.helper.ImChannel;
import app.helper.PageNavigator;
import app.peripheral.PeripheralManager;

import com.quaralia.app.impl.ILogin;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.util.device.DensityUtil;
import lib.frame.ui.widget.dialog.DialogHelper;

import navbar.PageControl;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {
    /**
     * Created in the constructor and never replaced, so every network step of the chain goes
     * through this one model instance.
     */
    public final AuthService loginModel;
    public PageControl pageControl;
    public LoginStateView loginView;
    /**
     * Read through isLogining(); set true at the start of startLogin and set false in the failure
     * branches and in the final IM step.
     */
    public boolean isLogining = false;
    /**
     * Held only while an update check started by start() may be running, so onDestroy can detach
     * it.
     */
    public AppUpdater updateApp;

    public LoginPresenter(PageControl pageControl, LoginStateView view) {
        this.pageControl = pageControl;
        this.loginView = view;
        loginModel = new AuthProvider();
    }

    @Override
    public void initFaceLoginView(String orgid) {

    }

    @Override
    public void startLogin(final String loginId, final String password, Map<String, String> data) {
        // Raised before any request so isLogining() reports true for the whole chain, not just the
        // first call.
        isLogining = true;
        loginModel.refreshSession();
        if (pageControl != null) {
            // Success continues in requestUserInfo with the same credentials; failure ends the
            // chain here with the server message.
            loginModel.login(pageControl.getContext(), loginId, password, data, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // With the token saved, the chain goes on to the user info (see requestUserInfo).
                    if (pageControl != null) {
                        requestUserInfo(loginId, password);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(errorMsg);
                    }
                }
            });
        }
    }
    /**
     * Sends the session user's loginid, userguid and displayname, so it must run only after
     * requestUserInfo has stored the user info in AppSession. A response code of 1010 ends the
     * chain by telling the view to log out. Any other code moves on to the IM login with the
     * credentials the user typed.
     */
    final void checkEMP(final String loginid, final String pwd) {
        JSONObject userInfo = AppSession.getInstance().getUserInfo();
        loginModel.checkUser(pageControl.getContext(), userInfo.optString("loginid"), userInfo.optString("userguid"),
                userInfo.optString("displayname"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JsonObject data = (JsonObject) response;
                int code = data.get("code").getAsInt();
                // Example: a body of {"code":1010} clears isLogining and calls onLogout, while
                // {"code":0} goes on to loginIM.
                if (code == 1010) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLogout();
                    }
                } else {
                    if (pageControl != null) {
                        loginIM(loginid, pwd);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFail(errorMsg);
                }
            }
        });
    }

    /**
     * Last step of the chain, and its failure does not fail the login: both branches clear
     * isLogining and report success. In the failure branch, when a view is attached, IMLoginError
     * is also stored as "1" in the config.
     */
    private void loginIM(String loginId, String pwd) {
        loginModel.loginIM(pageControl.getContext(), loginId, pwd,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        isLogining = false;
                        if (loginView != null) {
                            loginView.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                        isLogining = false;
                        if (loginView != null) {
                            loginView.onLoginSuccess();
                            ConfigManager.putConfig("IMLoginError", "1");
                        }
                    }
                });
    }

    /**
     * Chain: getUserInfo, store user info, the logout callback, checkEMP, then loginIM. Each failure
     * resets isLogining and passes the server message to onLoginFail.
     */
    private void requestUserInfo(final String loginId, final String password) {
        loginModel.getUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject loginData) {
                if (loginData != null) {
                    // 启用即时通讯时，用户信息中必须带有sequenceid
                    if (!AppSession.getInstance().isMsgAccessControlEnabled()
                            && AppSession.getInstance().isFeatureEnabled("ccim|fastmsg|qim")
                            && (!loginData.has("sequenceid") || TextUtils.isEmpty(loginData.get("sequenceid").getAsString()))
                            && loginView != null) {
                        // Reached when message access control is off, isFeatureEnabled accepts the
                        // given feature string, the body lacks sequenceid or has it empty, and a
                        // view is attached. The user info is then not stored and the chain stops
                        // with a fixed message.
                        isLogining = false;
                        loginView.onLoginFail("缺少即时通讯id");
                    } else {
                        // Stores the raw JSON as the session user info, which checkEMP reads back.
                        // detectType runs only after this store.
                        AppSession.getInstance().setUserInfo(loginData.toString());
                        ImChannel.getInstance().detectType();
                        // The logout call takes no context; only its success, while pageControl is
                        // still set, leads on to checkEMP.
                        loginModel.logout(new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                if (pageControl != null) {
                                    checkEMP(loginId,password);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                                isLogining = false;
                                if (loginView != null) {
                                    loginView.onLoginFail(errorMsg);
                                }
                            }
                        });
                    }
                }
                else {
                    // A null body counts as a failure with no server message, so onLoginFail
                    // receives null.
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFail(errorMsg);
                }
            }
        });
    }

    @Override
    public void clearLoginInfo() {
        // Delegates to the model; the presenter keeps no login data of its own.
        loginModel.clearLoginInfo();
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void onDestroy() {
        // Detaches the updater before dropping the references. Pending login callbacks test
        // loginView and pageControl for null, so after this they end without reaching the page.
        if (updateApp != null) {
            updateApp.detach();
            updateApp = null;
        }
        if (loginView != null) {
            loginView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void start() {
        // The update check runs only when the launching intent carries needCheckUpdate set to
        // true.
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            updateApp = new AppUpdater(pageControl);
            updateApp.setShowProgress(true);
            updateApp.setNotifyNoUpdate(false);
            updateApp.check();
        }
        if (loginView != null) {
            // Passes the login id the model currently holds to the view through onVerifyFail.
            loginView.onVerifyFail(loginModel.getLoginId());
        }
        // Called on every start; showPrivacy decides from stored config whether a dialog is
        // needed.
        showPrivacy(pageControl);

        PeripheralManager.instance.promptIfNeeded(null);
    }

    /**
     * PrivacyisAgree records what was accepted: "1" for the bundled local policy, or the policy
     * URL itself for a remote one. A dialog appears only when the stored value does not match the
     * current setup, so changing service_privacy_url asks again. Example: after the local policy
     * is accepted the value is "1"; once a URL is configured, "1" differs from it and the remote
     * dialog is shown.
     */
    public static void showPrivacy(final PageControl pageControl) {
        final String url = ConfigManager.getConfig("service_privacy_url");
        String agreedValue = ConfigManager.getConfig("PrivacyisAgree");
        String title = pageControl.getContext().getString(R.string.service_privacy_title);
        String agreebtn = pageControl.getContext().getString(R.string.privacy_agree);
        String notagreebtn = pageControl.getContext().getString(R.string.privacy_refuse);
        // Refusing either dialog dismisses it and ends the whole process with System.exit(0).
        DialogInterface.OnClickListener neglistener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        };
        // 未配置隐私协议地址时显示本地隐私协议
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.equals(agreedValue, "1")) {
                showLocalPrivacy(pageControl, title, agreebtn, notagreebtn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfigManager.putConfig("PrivacyisAgree", "1");
                                dialog.dismiss();
                            }
                        }, neglistener);
            }
        } else {
            if (!TextUtils.equals(url, agreedValue)) {
                DialogInterface.OnClickListener posDialogOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.putConfig("PrivacyisAgree", url);
                        dialog.dismiss();
                    }
                };
                EjsDialog dialog = new EjsDialog().newInstance(title, url, agreebtn, notagreebtn, false);
                dialog.setPositiveListener(posDialogOnClickListener);
                dialog.setNegativeListener(neglistener);
                // The page's activity must be an AppCompatActivity, since the cast supplies the
                // support fragment manager that hosts the dialog under the tag myAlert.
                dialog.show(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager(), "myAlert");
            }
        }
    }

    /**
     * Shows the bundled service_privacy.html asset in a WebView inside a custom dialog, using the
     * given title, button labels and listeners.
     */
    public static void showLocalPrivacy(final PageControl pageControl, String title,
                                        String agreebtn, String notAgreeBtn,
                                        DialogInterface.OnClickListener listener,
                                        DialogInterface.OnClickListener neglistener) {
        WebView webView = new WebView(pageControl.getContext());
        DisplayMetrics dm = new DisplayMetrics();
        pageControl.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is fixed at 260dp converted to pixels for this device, while width matches the
        // parent.
        int height = DensityUtil.dip2px(pageControl.getContext(), 260f);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/service_privacy.html");
        // Links tapped in the policy open through PageNavigator as separate pages. Returning true
        // keeps the WebView itself on the policy text.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PageNavigator.getInstance().openH5PageFiltered(pageControl.getContext(), url, false);
                return true;
            }
        });
        DialogHelper.showCustomDialog(pageControl.getContext(), title, false, webView, 0, agreebtn, notAgreeBtn, listener, neglistener);
    }
}
