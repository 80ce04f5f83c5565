/*
 * Routes bridge calls, keyed by the "method" entry of a string map, to sign-in and token
 * operations on an SsoClient that each subclass supplies through getSsoClient. invoke reads every
 * parameter up front and then picks login, refreshToken, cancelToken or refreshAuthCode by a
 * case-insensitive name match. A missing or unknown name goes to dataError. login strips its own
 * control keys from the caller's map and hands what is left to the client as extra headers, so the
 * map passed in is changed.
 */
package app.login.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.bridge.BridgeAction;
import app.sso.SsoClient;

import java.util.Map;

/**
 * token相关操作
 */
public abstract class AbstractTokenAction extends BridgeAction {

    /**
     * 取消Token
     */
    public void cancelToken(ResponseCallback<JsonObject> responseCallback) {
        getSsoClient().getToken(responseCallback);
    }

    /**
     * 登录并获取Token
     */
    public void login(Context context, Map<String, String> param, String userName, String password, String encrypttype, ResponseCallback<JsonObject> responseCallback) {
        // Username and password are checked before anything else, so when checkNotNull returns
        // false the client is never touched.
        if (!checkNotNull(userName, responseCallback)) {
            return;
        }
        if (!checkNotNull(password, responseCallback)) {
            return;
        }
        // These keys are the dispatch and credential fields that invoke already read. Removing
        // them means only the caller's custom entries become extra headers. The removal changes
        // the map that invoke received.
        param.remove("loginid");
        param.remove("password");
        param.remove("method");
        param.remove("encrypttype");

        // The extra entries, none included, replace the last sign-in's (an SMS code's extvalue).
        getSsoClient().setExtraHeaders(param);
        getSsoClient().login(context, userName, password, encrypttype, responseCallback);
    }

    /**
     * 重新获取认证票据
     */
    public void refreshAuthCode(ResponseCallback<JsonObject> responseCallback) {
        getSsoClient().getTokenForced(responseCallback);
    }

    /**
     * 刷新单点登录
     */
    public void refreshToken(String isautologout, String isforce, ResponseCallback<JsonObject> responseCallback) {
        // isautologout为"0"时不自动退出,其余情况(包括不填或为空)自动退出
        boolean autoLogout = true;
        // For example, "0" gives false, while "1", null or "" each keep true.
        if (!TextUtils.isEmpty(isautologout) && TextUtils.equals(isautologout, "0")) {
            autoLogout = false;
        }
        // ”1”则强制刷新token
        if (TextUtils.equals(isforce, "1")) {
            getSsoClient().refreshToken(autoLogout, responseCallback);
        } else {
            // Any isforce other than exactly "1", including null, leads here.
            getSsoClient().refreshIfNeeded(autoLogout, responseCallback);
        }
    }

    /**
     * Each subclass chooses which client instance every operation above uses.
     */
    public abstract SsoClient getSsoClient();

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> responseCallback) {
        if (!checkNotNull(map, responseCallback)) {
            return;
        }
        String method = map.get("method");
        String userName = map.get("loginid");
        String password = map.get("password");
        String isforce = map.get("isforce");
        String isautologout = map.get("isautologout");
        String encrypttype = map.get("encrypttype");

        // A null method matches no branch and ends in dataError.
        if ("getToken".equalsIgnoreCase(method)) {
            login(context, map, userName, password, encrypttype, responseCallback);
        } else if ("refreshToken".equalsIgnoreCase(method)) {
            refreshToken(isautologout, isforce, responseCallback);
        } else if ("cancelToken".equalsIgnoreCase(method)) {
            cancelToken(responseCallback);
        } else if ("refreshAuthCode".equalsIgnoreCase(method)) {
            refreshAuthCode(responseCallback);
        } else {
            dataError(responseCallback);
        }
    }
}
