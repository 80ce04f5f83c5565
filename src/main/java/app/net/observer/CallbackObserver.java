package app.net.observer;

import com.google.gson.JsonObject;

import app.callback.DataCallback;

public class CallbackObserver<T> extends ResponseObserver<T> {
    public DataCallback<T> callback;

    public CallbackObserver(DataCallback<T> callback) {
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
