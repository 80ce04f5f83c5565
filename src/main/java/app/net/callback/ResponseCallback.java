package app.net.callback;

import com.google.gson.JsonObject;

import e.a.t.b_2;

public interface ResponseCallback<T> {
    void onData(T data);

    void onFailure(int code, String msg, JsonObject errors);

    void onFinished();

    void onSubscribe(b_2 disposable);
}
