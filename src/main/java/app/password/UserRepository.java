/*
 * Login-related data access: user info, tab-list caching, SMS codes and login submission. The
 * login id is read once from the session's user info when the repository is built. Submission goes
 * through a bridge dispatcher only when the "sso" feature is enabled; otherwise it reports success
 * with a null result at once.
 */
package app.password;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import app.home.contract.LoginRepository;
import okhttp3.ResponseBody;
import retrofit2.Call;
import io.reactivex.Observable;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import app.net.observer.ResponseObserver;
import app.core.util.AppSession;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.HashMap;
import java.util.Map;

public class UserRepository implements LoginRepository {

    /**
     * Read at construction, so a repository built before login keeps the value it saw then.
     * optString yields an empty string when "loginid" is absent.
     */
    public final String loginId = AppSession.getInstance().getUserInfo().optString("loginid");

    @Override
    public void getUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> stringCall = BztApiCall.getUserInfo();
        if (stringCall == null) {
            return;
        }
        // The caller's callback goes straight to SimpleRequest. Unlike the other methods, there is
        // no null check and no rewriting of failure codes.
        new SimpleRequest<>(stringCall, callback).call();
    }

    @Override
    public void fetchUserInfo(final ResponseCallback<JsonObject> callback) {
        Observable observable = SystemApiCall.getTabList();
        if (observable == null) {
            return;
        }
        observable.compose(RxSchedulers.io())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int errorCode, String errorMsg, JsonObject oriData) {
                        if (callback != null) {
                            // Only the error code is passed; the message and original data are
                            // dropped.
                            callback.onFailure(errorCode, null, null);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject result) {
                        // The tab-list array is stored as its JSON text under "tabList". The store
                        // is written only when the text differs from what is already saved.
                        if (result != null && result.has("tablist")) {
                            String tabListStr = result.get("tablist").getAsJsonArray().toString();
                            if (!TextUtils.equals(tabListStr, ConfigManager.getString("tabList"))) {
                                ConfigManager.putString("tabList", tabListStr);
                            }
                        }
                        if (callback != null) {
                            // Success is signalled with a null result; the tab data reaches
                            // callers only through ConfigManager.
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public void sendSmsCode(String phone, final ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> stringCall = BztApiCall.sendsmsvcode("LOGIN_REG", phone);
        if (stringCall == null) {
            return;
        }
        new SimpleRequest<JsonObject>(stringCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            // Failures keep the server's code, message and data, matching SmsCodeRepository.
            @Override
            public void onFailure(int errorCode, String errorMesasge, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMesasge, oriData);
                }
            }
        }).call();
    }

    @Override
    public void submitLogin(Context context, String loginIdString, String passwordString, Map<String, String> setting, ResponseCallback<JsonObject> callback) {

        if (AppSession.getInstance().isFeatureEnabled("sso")) {

            Map<String, String> params = new HashMap<>();
            if (setting != null) {
                // The caller's settings are copied first, so the four fixed entries below override
                // any same-named keys in them.
                params.putAll(setting);
            }

            params.put("loginid", loginIdString);
            params.put("password", passwordString);
            params.put("encrypttype", "2");
            params.put("method", "getToken");

            // The bridge handler answers through the caller's callback, with no null check here.
            BridgeDispatcher.getInstance().invokeByName(context, "sso.provider.serverOperation", params, callback);
        } else {
            // With SSO off, no server call is made, and the caller sees an immediate success
            // carrying null.
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public String getLoginId() {
        return this.loginId;
    }

}
