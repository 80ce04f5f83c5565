/*
 * Builds the requests declared in IFrameApi, mostly against the session's REST URL, which
 * getDefalutBaseUrl selects when it is given an empty base. The gesture-password and rate-limit
 * calls send a JSON text as the params field and return an Observable that runs when subscribed.
 * getTips and getModuleTips return a raw Retrofit Call that the caller must execute or enqueue.
 * Like the other request builders, each method returns null when no client can be created.
 */
package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.frame.core.net.ApiClient;
import app.core.util.AppSession;
import app.core.util.LogUtils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 底层框架的相关接口调用
 */
public class FrameApiCall {

    /**
     * 验证是否设置过手势密码
     */
    public static Observable<BaseData<JsonObject>> checkEnableGesturePassword() {
        // Passing "" makes getDefalutBaseUrl fall back to the session REST URL.
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("appguid", AppSession.getInstance().getAppKey());
        return iFrameApi.checkEnableGesturePassword(json.toString());
    }

    /**
     * 验证手势密码是否一致
     */
    public static Observable<BaseData<JsonObject>> checkGesturePassword(String gesturePassword) {
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("gesturepassword", gesturePassword);
        return iFrameApi.checkGesturePassword(json.toString());
    }

    /**
     * 上传手势密码
     */
    public static Observable<BaseData<JsonObject>> uploadGesturePassword(String gesturePassword) {
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("gesturepassword", gesturePassword);
        return iFrameApi.uploadGesturePassword(json.toString());
    }

    /**
     * 删除手势密码
     */
    public static Observable<BaseData<JsonObject>> deleteGesturePassword() {
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // An empty JSON object is still sent, so the params field carries the text "{}".
        return iFrameApi.deleteGesturePassword(json.toString());
    }

    /**
     * 获取应用中心接口http
     */
    public static String getBaseUrl() {
        // Unlike getDefalutBaseUrl, this uses the platform URL and appends "mobileappmodule/"
        // after ensuring a trailing slash, then logs the result.
        String pfUrl = AppSession.getInstance().getPlatformUrl();
        if (!pfUrl.endsWith("/")) {
            pfUrl = pfUrl + "/";
        }
        pfUrl = pfUrl + "mobileappmodule/";
        LogUtils.debugMessage("IAppCenterApiCall->getBaseUrl->" + pfUrl);
        return pfUrl;
    }

    /**
     * A null or empty argument is replaced by the session REST URL. A trailing slash is added only
     * to a non-null value, so a null REST URL is returned unchanged as null.
     */
    public static String getDefalutBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppSession.getInstance().getRestUrl();
        }
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    public static Call<ResponseBody> getTips(String baseUrl, String typestr) {
        // Only this method lets the caller choose the base URL; an empty baseUrl falls back to the
        // REST URL.
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(baseUrl), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typestr", typestr);
        return iFrameApi.getTips(object.toString());
    }

    /**
     * 获取角标数量
     *
     * @deprecated {@link #getTips(String, String)}
     */
    @Deprecated
    public static Call<ResponseBody> getModuleTips(String url) {
        // With Retrofit's @Url, an absolute url replaces the base, and a relative one is resolved
        // against the REST URL.
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        return iFrameApi.getModuleTips(url);
    }

    /**
     * 请求速率限制验证
     */
    public static Observable<BaseData<Object>> tooManyRequestValidate(String guid, String mode, String password) {
        IFrameApi iFrameApi = ApiClient.createApi(getDefalutBaseUrl(""), IFrameApi.class);
        if (iFrameApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("operationratelimituuid", guid);
        object.addProperty("mode", mode);
        object.addProperty("password", password);
        // The app key travels in the clientid header, while the limit id, mode and password go in
        // the params JSON.
        return iFrameApi.tooManyRequestValidate(AppSession.getInstance().getAppKey(), object.toString());
    }
}
