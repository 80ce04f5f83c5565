/*
 * Callback pair that delivers either a text message or a JSON data object.
 */
package app.account.api;

import com.google.gson.JsonObject;

public interface MessageCallback {
    void onMessage(String message);
    void onData(JsonObject data);
}
