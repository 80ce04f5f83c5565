/*
 * Forwards results to one ResponseCallback given at construction: failures go to its onFailure and
 * unwrapped payloads to onResponse, and a null callback ignores both.
 */
package app.net.observer;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public class CallbackObserver<T> extends ResponseObserver<T> {
    public ResponseCallback<T> callback;

    public CallbackObserver(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void handleFailure(int code, String s, JsonObject errors) {
       if(callback!=null){
           callback.onFailure(code,s,errors);
       }
    }

    @Override
    public void handleSuccess(T custom) {
       if(callback!=null){
           callback.onResponse(custom);
       }
    }
}
