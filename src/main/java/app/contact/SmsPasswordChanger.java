/*
 * Sends an SMS-code password change for a login id to the system REST API and reports the outcome
 * through the given callback.
 */
package app.contact;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.RequestModel;
import app.net.observer.ResponseObserver;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;

public class SmsPasswordChanger implements RequestModel {

    @Override
    public void changePasswordBySms(String loginId, String smsCode, String password, final ResponseCallback<JsonObject> responseCallback) {
        SystemApiCall.changePasswordBySms(loginId, smsCode, password).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleSuccess(JsonObject jsonObject) {
                        // A null success body is turned into failure code -1 with the localized
                        // data-error text, so onResponse never receives null.
                        if (jsonObject == null) {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), jsonObject);
                            return;
                        }

                        if (responseCallback != null) {
                            responseCallback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void handleFailure(int code, String desc, JsonObject jsonObject) {
                        // Both REST failures and the null-body case end here; nothing is reported
                        // when no callback is given.
                        if (responseCallback != null) {
                            responseCallback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }
}
