package com.quaralia.app.project.bjm.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 现场开标 restapi接口
 */
public interface IBjmApi
{
    /**
     * 获得所有监控信息
     *
     * @param params : {
     *               sectionGuid 标段guid
     *               }
     */
    @FormUrlEncoded
    @POST("bidopeningapp/getMonitors")
    Call<ResponseBody> getMonitors(@Field("params") String params);

}
