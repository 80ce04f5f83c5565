package com.quaralia.contact.restapi;

import com.google.gson.JsonObject;

import com.quaralia.app.restapi.FrameApiCall;

import app.frame.core.net.ApiClient;

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Builds the calls of the contact endpoints on the session's rest URL, signed in with the user's
 * token. Returns null when no service can be made (no rest URL yet).
 */
public class ContactApiCall {

    public static Call<ResponseBody> call(String method, JsonObject params) {
        IContactApi api = ApiClient.createApi(FrameApiCall.getDefalutBaseUrl(""), IContactApi.class);
        if (api == null || method == null) {
            return null;
        }
        return api.call(method.toLowerCase(Locale.ROOT), params == null ? "{}" : params.toString());
    }
}
