/*
 * Declares the form-encoded POST endpoints used by BztApiCall. Every method except refreshToken
 * takes one JSON string sent as the form field "params". The paths have no leading slash, so
 * Retrofit appends them to whatever base URL the proxy was created with, including the "message/",
 * "user/" or "common/" suffixes that BztApiCall adds.
 */
package com.quaralia.app.project.restapi;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IBztApi
{
    /**
     * This path already contains "user/", so BztApiCall builds this proxy on the plain base URL.
     */
    @FormUrlEncoded
    @POST("user/mainpage")
    Call<ResponseBody> getMainpageInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("getundealmessagenum")
    Call<ResponseBody> getUndealMessageNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    Call<ResponseBody> getUserInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("modifypwd")
    Call<ResponseBody> editPassWord(@Field("params") String params);

    @FormUrlEncoded
    @POST("sendsmsvcode")
    Call<ResponseBody> sendSmsvcode(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkvcode")
    Call<ResponseBody> checkVcode(@Field("params") String params);

    @FormUrlEncoded
    @POST("gethelpinfo")
    Call<ResponseBody> getHelpInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("updateiosdevicenum_v7")
    Call<ResponseBody> updateDeviceNum(@Field("params") String params);

    @FormUrlEncoded
    @POST("page/certlist")
    Call<ResponseBody> getCertlist(@Field("params") String params);

    /**
     * FieldMap sends each map entry as a separate form field. This lets refreshToken pass either
     * OAuth-style fields or a single encrypted "params" entry.
     */
    @FormUrlEncoded
    @POST("refreshtoken")
    Call<ResponseBody> refreshToken(@FieldMap Map<String, String> params);

    /**
     * The path carries its own "cert/" folder, so the proxy is built on the plain base URL.
     */
    @FormUrlEncoded
    @POST("cert/getcertcount")
    Call<ResponseBody> getCertCount(@Field("params") String params);

    @FormUrlEncoded
    @POST("platform/getplatform")
    Call<ResponseBody> getplatform(@Field("params") String params);

    @FormUrlEncoded
    @POST("platform/getnearestplatforms")
    Call<ResponseBody> getnearestplatforms(@Field("params") String params);

    @FormUrlEncoded
    @POST("platform/selectplatform")
    Call<ResponseBody> selectplatform(@Field("params") String params);

}
