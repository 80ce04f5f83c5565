/*
 * Retrofit declaration of a multipart POST to point/uploadpoint, relative to the client's base
 * URL, returning an Observable reply.
 */
package com.quaralia.dailyrecords.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.POST;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.Part;

public interface IUploadApi {

    @Multipart
    @POST("point/uploadpoint")
    Observable<BaseData<JsonObject>> uploadLog(@Part MultipartBody.Part multipartBody);

}
