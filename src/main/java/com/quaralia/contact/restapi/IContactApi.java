package com.quaralia.contact.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Contact endpoints of the platform. Each method of the contact provider's server operation is
 * posted to "contact/" + the method name in lower case, with its arguments as one JSON string in
 * the form field "params"; the reply is the platform envelope {status, custom}.
 */
public interface IContactApi {

    @FormUrlEncoded
    @POST("contact/{method}")
    Call<ResponseBody> call(@Path("method") String method, @Field("params") String params);
}
