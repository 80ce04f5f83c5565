package com.quaralia.message.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Message endpoints of the platform: each method of the message provider's server operation is
 * posted to "message/" + the method name in lower case, with its arguments as one JSON string in
 * the form field "params"; the reply is the platform envelope {status, custom}.
 */
public interface IMessageApi {

    @FormUrlEncoded
    @POST("message/{method}")
    Call<ResponseBody> call(@Path("method") String method, @Field("params") String params);
}
