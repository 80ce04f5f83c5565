/*
 * Callback that receives either a parsed JSON result or an error message.
 */
package app.home.contract;

import com.google.gson.JsonObject;

public interface ApiCallback {
    void onSuccess(JsonObject result);

    void onError(String errorMessage);
}
