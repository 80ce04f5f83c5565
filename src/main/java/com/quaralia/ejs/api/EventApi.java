/*
 * Handles the JavaScript bridge calls for events and for interface authorization. on, off, once
 * and emit pass the "key" straight to EventManager. registerEvent, isRegisterEvent and
 * unRegisterEvent keep a key-to-port registration on the page controller; they add location
 * sign-up or removal for "onLocationChange", and registerEvent disables back handling for the two
 * back-click keys. config stores the caller's app key on the web view, then either grants access
 * at once or requests a server signature handled by SignAuthCallback, which can fall back to
 * oldAuthAPI and doOldAuth to decrypt a ticket, recompute a SHA-256 signature and check expiry.
 * Every successful path ends in verifyAuthSuccess, which marks the auth object as passed and
 * registers the extra bridge classes listed in jsApiList.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.ejs.R;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import app.core.crypto.CryptoUtils;
import app.webclient.AppInfo;
import app.webclient.AppletDataStore;
import app.zenrafen.fragment.AppletsHost;
import platform.framework.ejs.access.AccessManager;
import app.ejs.fragment.EjsPageView;
import app.core.util.AppSession;
import app.bridge.dispatch.BridgeDispatcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventApi implements IBridgeImpl {

    public static String RegisterName = "event";


    /**
     * 停止监听某个事件。
     */
    public static void off(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        EventManager.off(appHandle, paramObj.optString("key"), callback);
    }

    /**
     * 永久监听某个事件。
     */
    public static void on(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        EventManager.on(appHandle, paramObj.optString("key"), callback);
    }

    /**
     * 注册事件
     */
    public static void registerEvent(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, final Callback callback) {
        final String port = paramObj.optString("port");
        final String key = paramObj.optString("key");
        // Both port and key must be non-empty; otherwise the request-error string from the app
        // resources is returned as the failure.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(port)) {
            // The back-click keys only add a side effect here and then fall through to the common
            // register call below, so they are still recorded on the controller.
            if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
                appHandle.getTitleBar().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the hosting activity to be a FrmBaseActivity; any
                        // other activity type would throw ClassCastException.
                        final FrmBaseActivity currentActivity = (FrmBaseActivity) appHandle.getTitleBar().getActivity();
                        currentActivity.pageControl.setBackEnabled(Boolean.FALSE);
                    }
                });
            } else if (TextUtils.equals(key, "onLocationChange")) {//GPS监听
                final String appid;
                final AppInfo appInfo;
                // Applet hosts take the id from their applet bean; other pages use the app key
                // that config stored in webView.userAgent, so config must run before location
                // events can be registered there.
                if (appHandle instanceof AppletsHost) {
                    appid = ((AppletsHost) appHandle).getPresenter2().appletsBean.getAppid();
                    appInfo = ((AppletsHost) appHandle).getPresenter2().appInfo;
                } else {
                    if (!TextUtils.isEmpty(webView.userAgent)) {
                        appid = webView.userAgent;
                        appInfo = appHandle.getController().appInfo;
                    } else {
                        callback.applyFail("请先调用 ejs.config 并传递 appkey");
                        return;
                    }
                }
                String loginid = AppSession.getInstance().getUserInfo().optString("loginid");
                // The key is registered with the controller only after registerLocation responds,
                // so a failed sign-up leaves the key unregistered and reports the server message
                // instead.
                AppletDataStore.getInstance().registerLocation(loginid, appid, appInfo, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        appHandle.getController().register(key, port);
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject extraMsgObj) {
                        callback.applyFail(msg);
                    }
                });
                // Returning here keeps the common register call from running immediately, before
                // the location sign-up has answered.
                return;
            }
            appHandle.getController().register(key, port);
        } else {
            callback.applyFail(appHandle.getTitleBar().getContext().getString(R.string.status_request_error));
        }
    }

    /**
     * 通过ejs注册接口，判断是否已经注册了某个事件。
     */
    public static void isRegisterEvent(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        Map<String, Object> backObj = new HashMap<>();
        String key = paramObj.optString("key");
        boolean isRegister = appHandle.getController().isRegistered(key);
        // The flag is sent as 1 or 0 rather than a boolean, for example {"isRegister":1} for a
        // registered key.
        backObj.put("isRegister", isRegister ? 1 : 0);
        callback.applySuccess(backObj);
    }

    /**
     * 取消注册某个事件。
     */
    public static void unRegisterEvent(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        final String key = paramObj.optString("key");
        // The app id is resolved the same way as in registerEvent; unregisterLocation takes no
        // callback, so the controller entry is removed and success reported whatever it does.
        if (TextUtils.equals(key, "onLocationChange")) {//GPS监听
            final String appid;
            if (appHandle instanceof AppletsHost) {
                appid = ((AppletsHost) appHandle).getPresenter2().appletsBean.getAppid();
            } else {
                if (!TextUtils.isEmpty(webView.userAgent)) {
                    appid = webView.userAgent;
                } else {
                    callback.applyFail("请先调用 ejs.config 并传递 appkey");
                    return;
                }
            }
            String loginid = AppSession.getInstance().getUserInfo().optString("loginid");
            AppletDataStore.getInstance().unregisterLocation(loginid, appid);
        }
        appHandle.getController().unRegister(key);
        callback.applySuccess();
    }

    /**
     * 触发自定义事件的监听回调。
     */
    public static void emit(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        // The whole parameter object, not just the key, is passed on as the event payload.
        EventManager.emit(appHandle, paramObj.optString("key"), paramObj, callback);
    }

    /**
     * 监听一次自定义事件。
     */
    public static void once(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        EventManager.once(appHandle, paramObj.optString("key"), callback);
    }

    /**
     * 网页内容监听事件DOMContentLoaded
     */
    public static void dispatchEventToNative(final EjsPageView appHandle, final EJSWebView webView, JSONObject paramObj, Callback callback) {
        String key = paramObj.optString("key");
        // Keys other than these two are ignored, and the callback is never called for this method.
        if ("DOMContentLoaded".equals(key)) {
            appHandle.getController().setDomContentLoaded(true);
        } else if ("DOMContentUnLoaded".equals(key)) {
            appHandle.getController().onDomContentUnloaded();
        }
    }

    /**
     * 接口鉴权
     */
    public static void config(final EjsPageView appHandle, final EJSWebView webView, final JSONObject paramObj, final Callback callback) {
        final String url = webView.getUrl();
        final JSBridgeAuth auth = appHandle.getController().getAuth();
        auth.setRegisterUrl(url);
        // "appKey" is preferred, with "appkey" as the fallback when the first is absent.
        String appKey = paramObj.optString("appKey", paramObj.optString("appkey"));
        String domain = JSBridgeAuth.getDomain(url);
        // userAgent is overwritten with the app key; registerEvent and unRegisterEvent later read
        // it as the app id for location events.
        webView.userAgent = appKey;
        JSONArray array = paramObj.optJSONArray("jsApiList");
        // Two short cuts grant access without any server call: authorization switched off, or
        // authorization on but the page bean belonging to a system domain.
        if (!auth.isAuthEnable()) {
            verifyAuthSuccess(auth, array, callback);
            return;
        }
        if (auth.isAuthEnableAndIsSysDomain(appHandle.getBean())) {
            verifyAuthSuccess(auth, array, callback);
            return;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            callback.applyFail("鉴权失败(参数不规范)");
            return;
        }
        // The signature result goes to SignAuthCallback; any failure or incomplete answer there
        // falls back to oldAuthAPI with these same parameters.
        AccessManager.getSignature(appKey, domain).compose(RxSchedulers.applySchedulers())
                .subscribe(new SignAuthCallback(appHandle, paramObj, auth, appKey, webView, callback, domain, array));
    }

    /**
     * Hashes the string's default-charset bytes and returns lowercase hex; if the algorithm is
     * unavailable it returns an empty string, which can never equal the non-empty signature that
     * doOldAuth requires.
     */
    public static String signTicket(String data) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            sha256.update(data.getBytes());
            byte[] bytes = sha256.digest();
            String sig1 = CryptoUtils.toHex(bytes).toLowerCase();
            return sig1;
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static void oldAuthAPI(final EjsPageView appHandle, JSONObject paramObj, final JSBridgeAuth auth, final String appKey, final EJSWebView webView, final Callback callback) {
        // Ticket fields are read from the original config parameters, each accepting a camel-case
        // or lowercase name.
        final JSONArray array = paramObj.optJSONArray("jsApiList");
        String timestamp = paramObj.optString("timestamp");
        String noncestr = paramObj.optString("nonceStr", paramObj.optString("noncestr"));
        String signature = paramObj.optString("signature");
        String ticketCode = paramObj.optString("ticketCode", paramObj.optString("ticketcode"));
        // A session already authorized, or authorization switched off, passes without decrypting
        // the ticket again.
        if (auth.isAuthSuccess() || !auth.isAuthEnable()) {
            verifyAuthSuccess(auth, array, callback);
            return;
        }
        doOldAuth(webView.getContext(), appKey, timestamp, noncestr, signature, ticketCode, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                verifyAuthSuccess(auth, array, callback);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extraMsgObj) {
                callback.applyFail(msg);
            }
        });
    }

    /**
     * All four inputs must be non-empty before the ticket code is sent to the bridge for SM2
     * decryption; the configured private key is added only when AuthApi supplies a non-empty one.
     */
    public static void doOldAuth(Context context, final String appKey, final String timestamp, final String noncestr, final String signature, String ticketcode, final ResponseCallback callback) {
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketcode)) {
            callback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "decryptSM2");
        param.put("ciphertext", ticketcode);
        Pair<String, String> configuredSMKey = AuthApi.getConfiguredSMKey();
        if (configuredSMKey != null && !TextUtils.isEmpty(configuredSMKey.second)) {
            param.put("prik", configuredSMKey.second);
        }
        BridgeDispatcher.getInstance().invokeByName(context, "sm.provider.operation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // 解密结果为 query 形式，借助 Uri 解析其中的参数
                String data = result.get("result").getAsString();
                Uri uri = Uri.parse("http://?" + data);
                String expiredTime = uri.getQueryParameter("expiredTime");
                String jsTicket = uri.getQueryParameter("jsTicket");

                // Fields are joined in this fixed order, for example
                // appkey=k&jsticket=t&noncestr=n&timestamp=1, hashed, and compared
                // case-sensitively with the caller's signature, so an uppercase hex signature does
                // not match.
                String sig = "appkey=" + appKey + "&jsticket=" + jsTicket + "&noncestr=" + noncestr + "&timestamp=" + timestamp;
                String calculated = signTicket(sig);
                if (TextUtils.equals(calculated, signature)) {
                    long l = System.currentTimeMillis();
                    long expired = Long.parseLong(expiredTime);
                    // The expiry is compared with the clock in milliseconds and is inclusive: with
                    // expiredTime 2000, a time of 2000 passes and 2001 fails as expired.
                    if (l <= expired) {
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    callback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extraMsgObj) {
                // The dispatcher's message is kept in parentheses only when it is non-empty.
                callback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(msg) ? "" : "(" + msg + ")"), null);
            }
        });
    }

    /**
     * 验证结束
     */
    public static void verifyAuthSuccess(JSBridgeAuth auth, JSONArray jsApiList, Callback callback) {
        // The success flag is set before the custom APIs are registered and before the page is
        // told, so any later config call short-cuts in oldAuthAPI.
        auth.setAuthSuccess(true);
        registerCustomeAPI(jsApiList, auth);
        // A null callback is allowed; authorization is then recorded without any reply.
        if (null != callback) {
            callback.applySuccess();
        }
    }

    /**
     * Each array element should be an object mapping API names to class names, for example
     * {"scan":"a.b.ScanApi"}; elements that are not objects are skipped.
     */
    public static void registerCustomeAPI(JSONArray array, JSBridgeAuth auth) {
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject innerObj = array.optJSONObject(i);
                if (null == innerObj) continue;
                Iterator<String> iterator = innerObj.keys();
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        // Passing false loads the class without running its static initializers at
                        // this point.
                        Class<?> clazz = Class.forName(innerObj.getString(key), false, EventApi.class.getClassLoader());
                        // Classes that do not implement IBridgeImpl are skipped, so only bridge
                        // implementations are ever registered.
                        if (!IBridgeImpl.class.isAssignableFrom(clazz)) {
                            continue;
                        }
                        auth.register(key, clazz.asSubclass(IBridgeImpl.class));
                    } catch (Exception e) {
                        // A bad entry is logged and skipped, so the remaining names in the same
                        // object still get registered.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
