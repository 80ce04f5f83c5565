/*
 * Builds the Retrofit call that fetches a section's monitors, sending the section id as a JSON
 * string in one form field.
 */
package com.quaralia.app.project.bjm.restapi;

import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import app.core.config.ConfigManager;
import app.frame.core.net.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BjmApiCall
{
    /**
     * 获取接口地址的baseUrl
     */
    public static String getDefalutBaseUrl() {
        String url = ConfigManager.getConfigValue("ejs_bidopening-business-rest-url");
        //make sure the url ends with a slash
        if(url != null && !url.endsWith("/")){
            url += "/";
        }
        return url;
    }

    public static Call<ResponseBody> getMonitors(String sectionGuid) {
        IBjmApi api = ApiClient.create(getDefalutBaseUrl(), IBjmApi.class, new SecurityParam());
        // Callers must check for null, as loadMonitors does before sending the request.
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("sectionGuid", sectionGuid);
        return api.getMonitors(params.toString());
    }
}
