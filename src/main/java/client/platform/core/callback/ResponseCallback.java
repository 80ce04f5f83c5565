package client.platform.core.callback;

import com.google.gson.JsonObject;

/**
 * Result callback of a server request or a bridge call: {@link #onResponse} with the parsed
 * result, or {@link #onFailure} with the status code, the message and the raw error body.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onFailure(int code, String message, JsonObject errorBody);
}
