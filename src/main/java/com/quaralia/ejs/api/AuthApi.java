/*
 * Bridge handlers that give web pages login state, user info, access tokens and encrypted
 * authorization codes. Most handlers check AppSession first and then hand the work to a named
 * provider through BridgeDispatcher or to an Rx service, turning that provider's response or
 * failure into the page Callback. getAuthCode relies on getConfiguredSMKey, which decrypts a key
 * pair from configuration, to choose the public key sent for SM2 encryption. Handlers that go
 * through a provider answer asynchronously from its callback; getUserInfo and logoutUserWithAlert
 * answer before returning.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.core.util.AppSession;
import app.core.util.crypto.Crypto;
import app.bridge.dispatch.BridgeDispatcher;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.ejs.fragment.EjsPageView;
import app.framework.web.service.ServiceFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 安全认证类
 */
public class AuthApi implements IBridgeImpl {
    public static String RegisterName = "auth";

    /**
     * 获取第三方认证码，用来识别二方应用身份
     * 
     */
    public static void getAuthCode(EjsPageView page, final EJSWebView view, JSONObject params,
                                   final Callback callback) {

        if (AppSession.getInstance().isLogin()) {
            String account = AppSession.getInstance().getUserInfo().optString("loginid");

            String timestamp = System.currentTimeMillis() + "";

            String uuid = UUID.randomUUID().toString();

            // The plaintext joins loginid, epoch milliseconds and a random UUID with '&', so each
            // call yields a different code even for the same user.
            String authCode = account + "&" + timestamp + "&" + uuid;
            // 使用sm包含的加密方法，提交sm全局组件，进行加密
            Map<String, String> param = new HashMap<>();
            param.put("method", "encryptSM2");
            param.put("plaintext", authCode);
            // The configured public key is sent as pubk only when one is present; otherwise the
            // request goes out without pubk.
            Pair<String, String> configSMKey = getConfiguredSMKey();
            if (configSMKey != null && !TextUtils.isEmpty(configSMKey.first)) {
                param.put("pubk", configSMKey.first);
            }
            // The answer arrives asynchronously: the page callback fires from onResponse or
            // onFailure, not from this method.
            BridgeDispatcher.getInstance().invokeByName(view.getContext(), "sm.provider.operation", param,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {

                            // The provider's ciphertext is read from its result field and returned
                            // to the page as authCode.
                            String encryptedAuthCode = data.get("result").getAsString();

                            Map<String, Object> map = new HashMap<>();
                            map.put("authCode", encryptedAuthCode);
                            callback.applySuccess(map);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg, JsonObject errData) {
                            callback.applyFail(errMsg);
                        }
                    });
        } else {
            callback.applyFail("未登录");
        }
    }

    /**
     * Returns the configured (public, private) pair, or null when the config entry is empty or
     * when decrypting or parsing throws. Both halves come from optString, so a missing field does
     * not throw; getAuthCode uses only the first half.
     */
    public static Pair<String, String> getConfiguredSMKey() {
        String encryptKey = ConfigManager.getString("isv_compatibility_params");
        if (TextUtils.isEmpty(encryptKey)) {
            return null;
        }

        try {
            // 占位密钥数据
            int[] keyCodes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            String key = "PLACEHOLDER_IV16";
            // The decryption password is built from keyCodes, one character per entry, each offset
            // from the same base character.
            StringBuilder pwd = new StringBuilder();
            for (int temp : keyCodes) {
                pwd.append((char) ('^' + temp));
            }

            // The config value is decrypted with that password and the fixed key string; the
            // plaintext must be a JSON object, or the parse throws and null is returned.
            String json = Crypto.decrypt(encryptKey, pwd.toString(), key);
            JSONObject jsonObject = new JSONObject(json);
            String pubKey = jsonObject.optString("public");
            String prikey = jsonObject.optString("private");
            return new Pair<>(pubKey, prikey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取用户信息
     * 
     */
    public static void getUserInfo(EjsPageView page, final EJSWebView view, JSONObject params,
                                   final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // userInfo is sent as a serialized JSON string, so the page has to parse it itself.
        map.put("userInfo", AppSession.getInstance().getUserInfo().toString());
        callback.applySuccess(map);
    }

    /**
     * 提示并注销当前用户
     * 
     */
    public static void logoutUserWithAlert(EjsPageView page, EJSWebView view, JSONObject params,
                                           final Callback callback) {
        String title = params.optString("title");
        String message = params.optString("message");
        final Activity activity = page.getTitleBar().getActivity();
        // The session is marked logged out before the dialog appears, so isLogin is false even if
        // the user never confirms; confirming exits the app.
        if (AppSession.getInstance().isLogin()) {
            AppSession.getInstance().setLogin(false);
            DialogHelper.showConfirmDialog(activity, title, message, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FrmApplication.getInstance().exitApp(activity);
                }
            });
        }
        // Success is reported right away, whether or not a dialog was shown and before any button
        // is pressed.
        callback.applySuccess("success");
    }

    /**
     * 获取access_token
     * 
     */
    public static void getToken(final EjsPageView page, EJSWebView view, JSONObject params,
                                final Callback callback) {
        Map<String, String> property = new HashMap<>(1);
        property.put("method", "getLatestToken");
        BridgeDispatcher.getInstance().invokeByName(page.getTitleBar().getActivity(), "sso.provider.localOperation",
                property, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        if (data != null) {
                            try {
                                Map<String, Object> map = new HashMap<>();
                                // A missing access_token makes data.get return null and
                                // getAsString throw, and that is routed to onFailure with code -1;
                                // a null response fails with an empty message.
                                map.put("access_token", data.get("access_token").getAsString());
                                callback.applySuccess(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.onFailure(-1, e.getMessage(), data);
                            }
                        } else {
                            this.onFailure(-1, "", null);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, JsonObject errData) {
                        callback.applyFail(errMsg);
                    }
                });
    }

    /**
     * 刷新access_token
     * 
     */
    public static void refreshToken(final EjsPageView page, EJSWebView view, JSONObject params,
                                    final Callback callback) {
        // Both flags default to "1" and are forwarded as strings; if the sso feature is disabled
        // the call fails at once without contacting the provider.
        String isAutoLogout = params.optString("isAutoLogout", "1");
        String isForce = params.optString("isForce", "1");
        if (AppSession.getInstance().isFeatureEnabled("sso")) {
            Map<String, String> property = new HashMap<>();
            property.put("method", "refreshToken");
            property.put("isautologout", isAutoLogout);
            property.put("isforce", isForce);
            BridgeDispatcher.getInstance().invokeByName(page.getTitleBar().getContext(), "sso.provider.serverOperation",
                    property, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            Map<String, Object> map = new HashMap<>();
                            // The new token is read back from AppSession rather than from the
                            // response, so the provider's response data is ignored.
                            map.put("access_token", AppSession.getInstance().getUserToken().optString("access_token"));
                            callback.applySuccess(map);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg, JsonObject errData) {
                            callback.applyFail(errMsg);
                        }
                    });
        } else {
            callback.applyFail("sso组件未启用");
        }
    }

    /**
     * 统一应用认证获取授权码接口
     * 
     */
    public static void getUserAuthCode(EjsPageView page, final EJSWebView view, JSONObject params,
                                       final Callback callback) {
        if (AppSession.getInstance().isLogin()) {
            String appId = params.optString("appkey");
            // appkey selects a service Observable; null means there is no service for that key and
            // the call fails with the generic failure message.
            Observable serviceObservable = ServiceFactory.getService(appId);
            if (serviceObservable != null)
            {
                // RxSchedulers.io() is composed before subscribing, and the result map from the
                // service goes to the page unchanged.
                serviceObservable.compose(RxSchedulers.io()).subscribe(new ResponseObserver<Map<String, Object>>()
                {

                    @Override
                    public void handleSuccess(Map<String, Object> t)
                    {
                        callback.applySuccess(t);
                    }

                    @Override
                    public void handleFailure(int code, String message, JsonObject data)
                    {
                        callback.applyFail(message);
                    }
                });
            }
            else
            {
                callback.applyFail("获取失败");
            }

        } else {
            callback.applyFail("未登录");
        }
    }
}
