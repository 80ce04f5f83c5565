package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public interface CertifyRepository {
    /**
     * Sends the set type with the old and new password for the password change.
     */
    void editPassword(Context context, String setType, String oldPassword, String newPassword, ResponseCallback<JsonObject> callback);

}
