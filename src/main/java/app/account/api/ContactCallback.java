package app.account.api;

import com.google.gson.JsonObject;

/**
 * Callbacks for the verification code page: code sent, send error, code refused, code accepted.
 */
public interface ContactCallback {
    void onSmsCodeSent(JsonObject data);
    void onShowError(String message);
    void onVcodeCheckFail(String message);
    void onVcodeCheckSuccess(JsonObject data);
}
