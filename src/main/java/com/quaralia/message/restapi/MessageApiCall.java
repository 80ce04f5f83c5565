package com.quaralia.message.restapi;

import com.google.gson.JsonObject;

import com.quaralia.app.restapi.FrameApiCall;

import app.frame.core.net.ApiClient;

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Builds the calls of the message endpoints on the session's rest URL, signed in with the user's
 * token. Returns null when no service can be made (no rest URL yet).
 */
public class MessageApiCall {

    public static Call<ResponseBody> call(String method, JsonObject params) {
        IMessageApi api = ApiClient.createApi(FrameApiCall.getDefalutBaseUrl(""), IMessageApi.class);
        if (api == null || method == null) {
            return null;
        }
        return api.call(method.toLowerCase(Locale.ROOT), params == null ? "{}" : params.toString());
    }
}
