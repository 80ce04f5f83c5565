/*
 * Builds sign-in, refresh, one-time-password and sign-out requests, choosing between two endpoint
 * families by the "mbframe-version-soa" config value. Each method creates a LoginApi against
 * either the rest-derived frame URL or the platform mobilelogin URL, and returns null if creation
 * fails. Parameters travel as one JSON string under the single form field "params". Only login
 * encrypts that string, and only when the session's security switch is on. The returned
 * Observables send nothing until subscribed.
 */
package app.login.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.core.config.ConfigManager;
import app.frame.core.net.ApiClient;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.util.crypto.Crypto;

/**
 * 登录相关API
 */
public class LoginApiClient {

    /**
     * One shared Gson serializes every parameter map in this class.
     */
    public static Gson gson = new Gson();

    /**
     * 登出
     */
    public static Observable<BaseData<JsonObject>> logout() {
        LoginApi loginApi = isNewVersion() ? ApiClient.create(getSoaBaseUrl(), LoginApi.class) : ApiClient.create(getMobileLoginUrl(), LoginApi.class);
        if (loginApi == null) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        // An empty map serializes to "{}", so sign-out sends params={}.
        String param = gson.toJson(paramMap);
        map.put("params", param);
        return isNewVersion() ? loginApi.mobileLogout(map) : loginApi.appLogout(map);
    }

    /**
     * 安全开关
     */
    public static boolean isSecurityEnabled() {
        return AppSession.getInstance().getSecurityParam().isSecurityEnable();
    }

    /**
     * 是否新版本
     */
    public static boolean isNewVersion() {
        // True only for the exact string "951". Null or any other value selects the older family.
        String mbframeversionsoa = ConfigManager.getConfigValue("mbframe-version-soa");
        return TextUtils.equals(mbframeversionsoa, "951");
    }

    /**
     * 获取一次性密码
     */
    public static Observable<BaseData<JsonObject>> getOneTimePassword() {
        LoginApi loginApi = isNewVersion() ? ApiClient.create(getSoaBaseUrl(), LoginApi.class) : ApiClient.create(getMobileLoginUrl(), LoginApi.class);
        if (loginApi == null) {
            return null;
        }
        // An empty field map, so this request carries no form fields.
        Map<String, String> paramMap = new HashMap<>();
        return isNewVersion() ? loginApi.mobileOneTimePassword(paramMap)
                : loginApi.getOneTimePassword(paramMap);
    }

    /**
     * 获取获取新版SoaBaseUrl
     */
    public static String getSoaBaseUrl() {
        String baseUrl = AppSession.getInstance().getRestUrl();
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("/rest")) {
            baseUrl = baseUrl.substring(0, baseUrl.indexOf("/rest") + 5);
        }
        baseUrl = baseUrl.concat("/frame/");
        return baseUrl;
    }

    /**
     * 获取获取旧版BaseUrl
     */
    public static String getMobileLoginUrl() {
        String platformurl = AppSession.getInstance().getPlatformUrl();
        platformurl = platformurl.endsWith("/") ? platformurl : platformurl + "/";
        platformurl += "mobilelogin/";
        return platformurl;
    }

    /**
     * 登录并获取token
     */
    public static Observable<BaseData<JsonObject>> login(String userName, String password, Map<String, String> customParams) {
        // ***************************  新版登陆新接口  ***************************
        if (isNewVersion()) {
            LoginApi loginApi = ApiClient.create(getSoaBaseUrl(), LoginApi.class);
            if (loginApi == null) {
                return null;
            }
            // The newer family uses "username" plus a fixed platform of "mobile", where the older
            // one uses "loginid".
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("username", userName);
            paramMap.put("platform", "mobile");
            paramMap.put("password", password);
            paramMap.put("deviceinfo", ScreenUtil.getDeviceInfo());
            // Custom entries go in last, so a key such as "password" in customParams replaces the
            // value set above.
            if (customParams != null && !customParams.isEmpty()) {
                paramMap.putAll(customParams);
            }
            Map<String, String> map = new HashMap<>();
            // With security on, the whole JSON string is encrypted with the session's security
            // parameters, but the field name stays "params".
            if (isSecurityEnabled()) {
                String param = gson.toJson(paramMap);
                param = Crypto.encrypt(param, AppSession.getInstance().getSecurityParam());
                map.put("params", param);
            } else {
                String param = gson.toJson(paramMap);
                map.put("params", param);
            }
            return loginApi.mobileLogin(map);
        }

        // **************************  旧版登陆接口  ***************************
        LoginApi loginApi = ApiClient.create(getMobileLoginUrl(), LoginApi.class);
        if (loginApi == null) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginid", userName);
        paramMap.put("password", password);
        paramMap.put("deviceinfo", ScreenUtil.getDeviceInfo());
        if (customParams != null && !customParams.isEmpty()) {
            paramMap.putAll(customParams);
        }
        Map<String, String> map = new HashMap<>();
        if (isSecurityEnabled()) {
            String param = gson.toJson(paramMap);
            param = Crypto.encrypt(param, AppSession.getInstance().getSecurityParam());
            map.put("params", param);
        } else {
            String param = gson.toJson(paramMap);
            map.put("params", param);
        }
        return loginApi.appLogin(map);
    }

    /**
     * 刷新Token
     */
    public static Observable<BaseData<JsonObject>> refreshSession(Map<String, String> customParams) {
        LoginApi loginApi = isNewVersion() ? ApiClient.create(getSoaBaseUrl(), LoginApi.class) : ApiClient.create(getMobileLoginUrl(), LoginApi.class);
        if (loginApi == null) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // The refresh token comes from the stored user token through optString. A same-named entry
        // in customParams would replace it.
        paramMap.put("refresh_token", AppSession.getInstance().getUserToken().optString("refresh_token"));
        if (customParams != null && !customParams.isEmpty()) {
            paramMap.putAll(customParams);
        }
        Map<String, String> map = new HashMap<>();
        String param = gson.toJson(paramMap);
        map.put("params", param);
        // Unlike login, the refresh parameters are sent without encryption in either family.
        return isNewVersion() ? loginApi.mobileRefreshLogin(map) : loginApi.refreshToken(map);
    }
}
