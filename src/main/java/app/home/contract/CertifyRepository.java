package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public interface CertifyRepository {
    /**
     * Sends the name and credential number with the context for verification.
     */
    void verifyCertificate(Context context, String s, String name, String credentialNumber, ResponseCallback<JsonObject> callback);

}
