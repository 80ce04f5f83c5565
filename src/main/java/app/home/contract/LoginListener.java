/*
 * Receives the outcomes of an SMS-code login flow.
 */
package app.home.contract;

import com.google.gson.JsonObject;

public interface LoginListener {
    void onSmsCodeSent(JsonObject result);

    void onLoginFailed(String msg);

    void onError(String msg);

    void fillLoginId(String loginId);

    void onLoginSuccess();
}
