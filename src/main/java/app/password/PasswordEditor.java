/*
 * Changes a password by building a call with BztApiCall.editPassWord and running it through
 * SimpleRequest. The result or failure is relayed to the caller's callback.
 */
package app.password;

import android.content.Context;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.home.contract.CertifyRepository;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class PasswordEditor implements CertifyRepository {

    @Override
    public void editPassword(Context context, String setType, String oldPassword, String newPassword, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = BztApiCall.editPassWord(setType, oldPassword, newPassword);
        // If no Call is built, nothing is sent and the callback is never invoked, so a caller
        // waiting on it gets no answer.
        if (call != null) {
            SimpleRequest request = new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    // Both outcomes are forwarded unchanged. With a null callback the request
                    // still runs, but its result is dropped.
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject object) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, object);
                    }
                }
            });
            // Nothing is sent until call() is invoked.
            request.call();
        }
    }


}
