/*
 * Observes the server signature request started by EventApi.config and keeps every value the later
 * steps need in final fields, so SM2VerifyCallback and EventApi.oldAuthAPI can carry the flow on.
 * A failed request, a null body, or a missing signature, noncestr or timestamp falls back to
 * oldAuthAPI. Otherwise it builds the plaintext from the user token and asks the bridge dispatcher
 * to verify the SM2 signature.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.core.util.AppSession;
import app.ejs.fragment.EjsPageView;
import app.bridge.dispatch.BridgeDispatcher;
import app.net.observer.ResponseObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignAuthCallback extends ResponseObserver<JsonObject> {
    public final EjsPageView appHandle;
    /**
     * Holds the original config parameters, from which oldAuthAPI later reads the ticket fields.
     */
    public final JSONObject object;
    public final JSBridgeAuth auth;
    public final String appKey;
    public final EJSWebView view;
    public final Callback callback;
    public final String domain;
    public final JSONArray apiList;

    public SignAuthCallback(EjsPageView appHandle, JSONObject object, JSBridgeAuth auth, String appKey, EJSWebView view, Callback callback, String domain, JSONArray apiList) {
        this.appHandle = appHandle;
        this.object = object;
        this.auth = auth;
        this.appKey = appKey;
        this.view = view;
        this.callback = callback;
        this.domain = domain;
        this.apiList = apiList;
    }

    @Override
    public void handleFailure(int code, String msg, JsonObject extraMsgObj) {
        EventApi.oldAuthAPI(appHandle, object, auth, appKey, view, callback);
    }

    @Override
    public void handleSuccess(JsonObject result) {
        if (null == result) {
            EventApi.oldAuthAPI(appHandle, object, auth, appKey, view, callback);
        } else {
            // Absent fields become empty strings, so the single emptiness check below covers both
            // missing and empty values.
            String signature = result.has("signature") ? result.get("signature").getAsString() : "";
            String noncestr = result.has("noncestr") ? result.get("noncestr").getAsString() : "";
            String timestamp = result.has("timestamp") ? result.get("timestamp").getAsString() : "";
            if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)) {
                EventApi.oldAuthAPI(appHandle, object, auth, appKey, view, callback);
            } else {
                JSONObject tokenObj = AppSession.getInstance().getUserToken();
                String oauth = tokenObj.optString("access_token");
                //oauth+timestamp+appKey+noncestr+域名
                Map<String, String> param = new HashMap<>();
                // With token t, timestamp 1, appKey k, noncestr n and domain d, the plaintext is
                // t&1&k&n&d, and the signature is checked against exactly this string.
                String plaintext = oauth + "&" + timestamp + "&" + appKey + "&" + noncestr + "&" + domain;
                param.put("method", "verifySignSM2");
                param.put("plaintext", plaintext);
                param.put("sign", signature);
                // Passing this lets SM2VerifyCallback read the stored auth, API list and callback
                // once the check completes.
                BridgeDispatcher.getInstance().invokeByName(view.getContext(), "sm.provider.operation", param, new SM2VerifyCallback(this));
            }
        }
    }
}
