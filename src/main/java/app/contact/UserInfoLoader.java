/*
 * Provides the device code request and, on construction, fetches the signed-in user's details to
 * store their mobile number in ConfigManager under a key built from the login id. getDeviceCode
 * runs an Rx call on the io scheduler and treats a null success payload as a failure carrying a
 * data error message.
 */
package app.contact;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.ConfigRequest;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class UserInfoLoader implements ConfigRequest {

    public UserInfoLoader() {
        // Creating an instance starts the network request; the constructor returns before it
        // completes.
        fetchPersonalInfo();
    }

    @Override
    public void getDeviceCode(ResponseCallback<JsonObject> callback) {
        SystemApiCall.getDeviceCode().compose(RxSchedulers.io()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int statusCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(statusCode, errorMsg, errorData);
                }
            }

            @Override
            public void handleSuccess(JsonObject data) {
                if (data == null) {
                    // Routed through handleFailure so the callback sees one failure path, with the
                    // data error string and null data.
                    handleFailure(-1, AppContext.getInstance().getString(R.string.data_error), data);
                } else {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }
            }
        });
    }

    /**
     * 获取个人信息，并按登录名缓存手机号
     */
    public void fetchPersonalInfo() {
        Map<String, String> method = new HashMap<>();
        method.put("method", "getPersonalDetailInfo");
        BridgeDispatcher.getInstance().invokeByName(AppContext.getInstance(), "contact.provider.serverOperation", method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Missing fields become empty strings; for example loginid "u1" gives the key
                // "u1_mobile", while no loginid gives "_mobile".
                String loginid = jsonObject.has("loginid") ? jsonObject.get("loginid").getAsString() : "";
                String mobile = jsonObject.has("mobile") ? jsonObject.get("mobile").getAsString() : "";
                ConfigManager.put(loginid + "_" + "mobile", mobile);
            }

            // Failures are ignored, leaving any stored number as it was.
            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject errorData) {

            }
        });
    }

}
