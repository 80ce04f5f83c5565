package app.account.api;

import com.google.gson.JsonObject;

/**
 * Callbacks for a contact view: loading text, error text, first data and refreshed data.
 */
public interface ContactCallback {
    void onLoaded(JsonObject data);
    void onShowError(String message);
    void onShowLoading(String message);
    void onRefreshed(JsonObject data);
}
