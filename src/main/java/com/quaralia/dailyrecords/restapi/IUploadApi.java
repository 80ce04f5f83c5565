package com.quaralia.dailyrecords.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import e.a.i_2;

import n.w.m_2;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.Part;

public interface IUploadApi {

    /**
     * Sends exactly one multipart part, built in UploadApiCall.
     */
    @Multipart
    @m_2("point/uploadpoint")
    i_2<BaseData<JsonObject>> uploadLog(@Part MultipartBody.Part multipartBody);

}
