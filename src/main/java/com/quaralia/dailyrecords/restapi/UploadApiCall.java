/*
 * Creates an upload client for the given base URL and sends one file as the multipart part named
 * file, keeping the file's own name.
 */
package com.quaralia.dailyrecords.restapi;

import app.frame.core.net.ApiClient;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadApiCall {

    public static Observable<BaseData<JsonObject>> uploaderrorlog(String url, File file) {
        IUploadApi api = ApiClient.create(url, IUploadApi.class);
        // Returns null instead of an Observable when the client or the file is missing, so callers
        // must check before subscribing.
        if (api != null && file != null) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), body);
            return api.uploadLog(multipartBody);
        } else {
            return null;
        }
    }
}
