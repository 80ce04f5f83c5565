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
 * Declares further Retrofit endpoints grouped by path prefix: appcenter, system, usercard, update,
 * error, mobilelogin and face. Each path is relative, so it is appended to the slash-terminated
 * base URL of the client that creates this interface. Every method except uploaderrorlog is
 * form-encoded with one params field holding a JSON string. uploaderrorlog is multipart, with a
 * params part and one file part. update parses its reply into UpdateBean inside BaseData, and
 * every other method leaves the payload as a raw JsonObject.
 */
public interface ISystemApi {

    /**
     * 添加在我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/addmyapplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String params);


    /**
     * 获取卡片所需要数据
     */
    @FormUrlEncoded
    @POST("system/getcardbyprotalguid")
    Observable<BaseData<JsonObject>> getCardByProtalGuid(@Field("params") String params);

    /**
     * 删除我的应用
     */
    @FormUrlEncoded
    @POST("appcenter/delmyapplication")
    Observable<BaseData<JsonObject>> delMyApplication(@Field("params") String params);

    /**
     * Posts the caller's JSON text as params to system/getportal; the payload comes back as a raw
     * JsonObject that the caller reads by field name.
     */
    @FormUrlEncoded
    @POST("system/getportal")
    Observable<BaseData<JsonObject>> getPortal(@Field("params") String params);

    /**
     * Posts params to system/tablist, relative to the same base URL as the other system paths, and
     * returns the payload as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    /**
     * 获取可操作的卡片
     */
    @FormUrlEncoded
    @POST("usercard/getcanoperatecard")
    Observable<BaseData<JsonObject>> getCanOperateCard(@Field("params") String params);

    /**
     * 卡片应用过滤
     */
    @FormUrlEncoded
    @POST("appcenter/getmyapplicationfornative")
    Observable<BaseData<JsonObject>> getCardApplications(@Field("params") String params);

    /**
     * 订阅卡片
     */
    @FormUrlEncoded
    @POST("usercard/ordermycard")
    Observable<BaseData<JsonObject>> orderMyCard(@Field("params") String params);

    /**
     * 获取应用启动参数
     */
    @FormUrlEncoded
    @POST("system/appstartparams")
    Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String params);


    /**
     * emp更新
     */
    @FormUrlEncoded
    @POST("update/checkappupdate")
    Observable<BaseData<UpdateBean>> update(@Field("params") String params);


    /**
     * 上传错误日志
     */
    @Multipart
    @POST("error/uploaderror")
    Observable<BaseData<JsonObject>> uploaderrorlog(@Part("params") RequestBody params, @Part MultipartBody.Part file);


    /**
     * 添加可信设备
     */
    @FormUrlEncoded
    @POST("mobilelogin/addreliablebysms")
    Observable<BaseData<JsonObject>> addReliableBySms(@Field("params") String params);


    /**
     * 添加可信设备
     */
    @FormUrlEncoded
    @POST("mobilelogin/addreliablebydevicecode")
    Observable<BaseData<JsonObject>> addReliableByDeviceCode(@Field("params") String params);


    /**
     * 初始化配置信息
     */
    @FormUrlEncoded
    @POST("system/appquickstart")
    Observable<BaseData<JsonObject>> getAppQuickStart(@Field("params") String params);


    /**
     * 应用热启动
     */
    @FormUrlEncoded
    @POST("mobilelogin/apphotstart")
    Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);


    /**
     * 检查登录账号
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkloginid")
    Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);


    /**
     * 检查有无设置过登录密码
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkpassword")
    Observable<BaseData<JsonObject>> checkPassword(@Field("params") String params);


    /**
     * 验证短信
     */
    @FormUrlEncoded
    @POST("mobilelogin/verifysms")
    Observable<BaseData<JsonObject>> verifySms(@Field("params") String params);


    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("mobilelogin/changepasswordbysms")
    Observable<BaseData<JsonObject>> changePasswordBySms(@Field("params") String params);


    /**
     * 短信登录
     */
    @FormUrlEncoded
    @POST("mobilelogin/smslogin")
    Observable<BaseData<JsonObject>> smsLogin(@Field("params") String params);


    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("mobilelogin/sendsmscode")
    Observable<BaseData<JsonObject>> sendSmsCode(@Field("params") String params);


    /**
     * 人脸登录
     */
    @FormUrlEncoded
    @POST("face/facelogin")
    Observable<BaseData<JsonObject>> faceLogin(@Field("params") String params);


    /**
     * 获取全部应用
     */
    @FormUrlEncoded
    @POST("appcenter/getallapplication")
    Observable<BaseData<JsonObject>> getAllApplication(@Field("params") String params);

    /**
     * 获取设备码
     */
    @FormUrlEncoded
    @POST("mobilelogin/getdevicecode")
    Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String params);


    /**
     * Posts params to face/addreliablebyface under the same face prefix as registerFace and
     * deleteFace; the result comes back unparsed as a JsonObject in BaseData.
     */
    @FormUrlEncoded
    @POST("face/addreliablebyface")
    Observable<BaseData<JsonObject>> addReliableByFace(@Field("params") String params);

    /**
     * 绑定人脸
     */
    @FormUrlEncoded
    @POST("face/registerface")
    Observable<BaseData<JsonObject>> registerFace(@Field("params") String params);

    /**
     * 解绑人脸
     */
    @FormUrlEncoded
    @POST("face/deleteface")
    Observable<BaseData<JsonObject>> deleteFace(@Field("params") String params);

}
