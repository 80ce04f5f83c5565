/*
 * Sends each auth request as a map of string parameters to a provider through the bridge
 * dispatcher, except checkUser, which calls a REST endpoint directly. Session feature flags decide
 * whether the sso, contact or message provider is asked at all. The IM channel type picks which
 * provider handles IM login. The login id is cached from the session at construction and kept
 * until clearLoginInfo blanks it.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.restapi.EmpApiCall;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.contract.AuthService;
import app.core.util.AppSession;
import app.net.observer.ResponseObserver;
import app.bridge.dispatch.BridgeDispatcher;
import app.helper.ImChannel;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes auth requests by name through the bridge dispatcher to the feature modules. When the
 * needed feature is off, login and getUserInfo still answer their callback, with null.
 */
public class AuthProvider implements AuthService {

    /**
     * Set only by the constructor and clearLoginInfo; login does not update it.
     */
    public String loginId;
    /**
     * Holds the channel type last read by loginIM, which is also the provider that call targets.
     */
    public String providerName;

    public AuthProvider() {
        this.loginId = AppSession.getInstance().getUserInfo().optString("loginid");
    }

    @Override
    public void getUserInfo(Context context, final ResponseCallback<JsonObject> responseCallback) {
        if(AppSession.getInstance().isFeatureEnabled("contact")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "getUserInfo");
            BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", map, responseCallback);
        } else {
            if (responseCallback != null) {
                responseCallback.onResponse(null);
            }
        }
    }

    @Override
    public void refreshSession() {
        if(AppSession.getInstance().isFeatureEnabled("message")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "disconnectDb");
            // Passing a null callback means the disconnect's outcome is never reported, and
            // nothing happens when the message feature is off.
            BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "message.provider.localOperation", param, null);
        }
    }

    @Override
    public void login(Context context, String loginId, String password, Map<String, String> map, ResponseCallback<JsonObject> responseCallback) {
        if(AppSession.getInstance().isFeatureEnabled("sso")) {
            Map<String, String> param = new HashMap<>();
            // The caller's extra parameters go in first, so the four fixed keys below overwrite
            // any of the same name; a map holding method=x still sends method getToken.
            if (map != null) {
                param.putAll(map);
            }
            param.put("loginid", loginId);
            param.put("password", password);
            param.put("encrypttype", "2");
            param.put("method", "getToken");
            BridgeDispatcher.getInstance().invokeByName(context, "sso.provider.serverOperation", param, responseCallback);
        } else {
            if(responseCallback != null) {
                responseCallback.onResponse(null);
            }
        }
    }

    @Override
    public void logout(ResponseCallback<JsonObject> responseCallback) {
    }

    @Override
    public void loginIM(Context context, String loginId, String password, ResponseCallback<JsonObject> responseCallback) {
        String type = ImChannel.getInstance().getType();
        providerName = type;
        // A null type or the "fastmsg" type skips the provider and answers null at once.
        if (type != null && !TextUtils.equals(type, "fastmsg")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "login");
            map.put("loginid", loginId);
            map.put("password", password);
            BridgeDispatcher.getInstance().invokeAction(context, providerName, "provider", "serverOperation", map, responseCallback);
        } else if (responseCallback != null) {
            responseCallback.onResponse(null);
        }
    }

    @Override
    public void checkUser(Context context, String loginId, String userGuid, String displayName,
                               final ResponseCallback responseCallback) {
        // Only the display name is sent; context, loginId and userGuid are not used here.
        EmpApiCall.checkUser(displayName).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleSuccess(JsonObject jsonObject) {
                // Everything below, including saving the platform version, runs only when a
                // callback was given; with a null callback the reply is dropped.
                if (responseCallback != null) {
                    int code = jsonObject.get("code").getAsInt();
                    String desc = jsonObject.get("desc").getAsString();
                    // Version falls back to "0" when the reply lacks it or holds an object or
                    // array; it is stored in both the session and config before the code is
                    // judged.
                    String version = "0";
                    if (jsonObject.has("version") && jsonObject.get("version") instanceof JsonPrimitive) {
                        version = jsonObject.get("version").getAsString();
                    }
                    AppSession.getInstance().setPlatformVersion(version);
                    ConfigManager.setConfigValue("key_PlatformVersion", version);
                    // These four codes turn a successful reply into a failure for the caller, with
                    // the whole reply attached; any other code, e.g. 1000, is passed on as
                    // success.
                    if (code == 1001 || code == 1002 || code == 1003 || code == 1009) {
                        responseCallback.onFailure(code, desc, jsonObject);
                        return;
                    }
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            public void handleFailure(int code, String desc, JsonObject jsonObject) {
                if (responseCallback != null) {
                    // The observer's reply object is not forwarded; callers get null as the third
                    // argument.
                    responseCallback.onFailure(code, desc, null);
                }
            }
        });
    }

    @Override
    public String getLoginId() {
        return loginId;
    }

    @Override
    public void clearLoginInfo() {
        // After this, loginId is "" rather than null, so getLoginId returns "".
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().logout();

        this.loginId = "";
    }
}
