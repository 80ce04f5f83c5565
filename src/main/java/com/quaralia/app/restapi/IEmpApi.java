package com.quaralia.app.restapi;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Declares the Retrofit endpoints that EmpApiCall calls, with paths such as checksoftwareupdate
 * resolved against the slash-terminated base URL the client was built with. Every method except
 * uploaderrorlog is form-encoded and sends one field named params that holds a JSON string.
 * uploaderrorlog is multipart and sends a params part plus one file part. Every method returns an
 * Observable of BaseData: update parses into UpdateBean, and the rest leave the payload as a raw
 * JsonObject.
 */
public interface IEmpApi {

    /**
     * 检查EMP更新
     */
    @FormUrlEncoded
    @POST("checksoftwareupdate")
    Observable<BaseData<UpdateBean>> update(@Field("params") String params);

    /**
     * 增加可信设备
     */
    @FormUrlEncoded
    @POST("addreliabledevice")
    Observable<BaseData<JsonObject>> addReliableDevice(@Field("params") String params);

    /**
     * 检查极简版App版本
     */
    @FormUrlEncoded
    @POST("checkmobileversion")
    Observable<BaseData<JsonObject>> checkMobileVersion(@Field("params") String params);

    /**
     * 检查是否存在某个用户
     */
    @FormUrlEncoded
    @POST("checkuser")
    Observable<BaseData<JsonObject>> checkUser(@Field("params") String params);

    /**
     * 上传错误日志
     */
    @Multipart
    @POST("uploaderrorlog")
    Observable<BaseData<JsonObject>> uploaderrorlog(@Part("params") RequestBody params, @Part MultipartBody.Part file);


    /**
     * 获取应用配置参数
     */
    @FormUrlEncoded
    @POST("getappparams")
    Observable<BaseData<JsonObject>> getAppParams(@Field("params") String params);

    /**
     * 用户反馈
     */
    @FormUrlEncoded
    @POST("feedback")
    Observable<BaseData<JsonObject>> feedback(@Field("params") String params);

    /**
     * 获取模块配置信息
     */
    @FormUrlEncoded
    @POST("getmodulelist")
    Observable<BaseData<JsonObject>> modulelist(@Field("params") String params);
}
