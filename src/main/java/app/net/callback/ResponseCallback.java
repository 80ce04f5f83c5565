/*
 * Lifecycle callbacks for a request: onSubscribed at the start, onData for results, onFailure with
 * a code, a message and error JSON, and onFinished.
 */
package app.net.callback;

import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

public interface ResponseCallback<T> {
    void onData(T data);

    void onFailure(int code, String msg, JsonObject errors);

    void onFinished();

    void onSubscribed(Disposable disposable);
}
