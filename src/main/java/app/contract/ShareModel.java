package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * User info, face feature and add-reliable-by-face requests, each reporting a JsonObject through its callback.
 */
public interface ShareModel {
    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void getTabList();

    void getFaceFeature(Context context, ResponseCallback<JsonObject> callback);

    void addReliableByFace(String loginId, String faceFeature, ResponseCallback<JsonObject> callback);
}
