package com.quaralia.app.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IFrameApi {

    /**
     * 验证该用户是否设置了手势密码
     */
    @FormUrlEncoded
    @POST("enablegesturepassword")
    Observable<BaseData<JsonObject>> checkEnableGesturePassword(@Field("params") String params);

    /**
     * 核对手势密码
     *
     * @param params 格式`{"gesturepassword":gesturepassword}`,其中gesturepassword为用户输入的手势密码
     */
    @FormUrlEncoded
    @POST("checkgesturepassword")
    Observable<BaseData<JsonObject>> checkGesturePassword(@Field("params") String params);

    /**
     * 保存手势密码
     *
     * @param params 格式`{"gesturepassword":gesturepassword}`,其中gesturepassword为用户输入的手势密码
     */
    @FormUrlEncoded
    @POST("uploadgesturepassword")
    Observable<BaseData<JsonObject>> uploadGesturePassword(@Field("params") String params);

    /**
     * 删除手势密码
     *
     * @param params 格式`{}`
     */
    @FormUrlEncoded
    @POST("deletegesturepassword")
    Observable<BaseData<JsonObject>> deleteGesturePassword(@Field("params") String params);

    /**
     * 模块角标
     */
    @POST
    Call<ResponseBody> getModuleTips(@Url String url);


    /**
     * 获取角标
     */
    @FormUrlEncoded
    @POST("getcornercountlist_v7")
    Call<ResponseBody> getTips(@Field("params") String params);

    /**
     * 请求速率限制验证
     */
    @FormUrlEncoded
    @POST("operationratelimit/validate")
    Observable<BaseData<Object>> tooManyRequestValidate(@Header("clientid") String clientId, @Field("params") String params);

}
