/*
 * Sends an SMS verification code for the login or registration purpose. Unlike most repositories
 * here, it passes the original error code and data through on failure.
 */
package app.password;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.home.contract.PortalDataSource;
import client.platform.core.callback.ResponseCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class SmsCodeRepository implements PortalDataSource {

    @Override
    public void sendSmsCode(String phone, final ResponseCallback<JsonObject> callback) {
        // The purpose string is fixed, so this method cannot request codes for other purposes.
        Call<ResponseBody> stringCall = BztApiCall.sendsmsvcode("LOGIN_REG", phone);
        if (stringCall == null) {
            // With no call to make, the callback is never invoked.
            return;
        }
        new SimpleRequest<JsonObject>(stringCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMesasge, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMesasge, oriData);
                }
            }
        }).call();
    }

}
