/*
 * Adapts an RxJava Observer to the ResponseCallback hooks. onSubscribe stores the Disposable,
 * registers it with SubscriptionManager and calls onSubscribed; onNext calls onData then
 * handleData; onComplete calls onFinished. onError turns any Throwable into a code, a message and
 * error JSON for onFailure, which may show a toast and then calls handleFailure. Subclasses supply
 * handleData and handleFailure and may override the empty hooks.
 */
package app.net.observer;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.net.callback.ResponseCallback;
import app.net.exception.ApiException;
import app.net.manager.SubscriptionManager;
import app.core.util.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T>, ResponseCallback<T> {
    /**
     * Set in onSubscribe and read by onNext and onComplete, which relies on RxJava calling
     * onSubscribe first.
     */
    public Disposable subscription;
    @Override
    public void onSubscribe(Disposable t) {
        this.subscription=t;
        SubscriptionManager.getInstance().addSubscription(getCacheKey(),t);
        onSubscribed(t);
    }

    @Override
    public void onFailure(int code, String msg, JsonObject errors) {
        if(!shouldShowToast()&&!TextUtils.isEmpty(msg)){
            ToastUtils.showToast(msg);
        }
        handleFailure(code,msg,errors);
    }

    public abstract void handleFailure(int code, String msg, JsonObject errors);

    /**
     * Builds an error JSON with code and error fields and routes it through onFailure, so the
     * toast rule and handleFailure both apply.
     */
    public final void failWithCode(int code,String msg,String errorStr){
        JsonObject errors=new JsonObject();
        errors.addProperty("code",code);
        errors.addProperty("error",errorStr);
        onFailure(code,msg,errors);
    }


    @Override
    public void onComplete() {
        if(!subscription.isDisposed()){
            onFinished();
        }
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException keeps its own code and message, and its data becomes the error JSON only
        // when it is a JsonObject. Any other Throwable is converted by
        // ApiException.handleException and reported with that exception's toString as the error
        // text.
        if(e instanceof ApiException){
            ApiException exception=(ApiException)e;
            Object data = exception.getData();
            JsonObject b=null;
            if(data instanceof JsonObject) {
                b = (JsonObject) data;
            }
            onFailure(exception.getCode(),exception.getMessage(),b);

        }else{
            ApiException exception = ApiException.handleException(e);
            String message = exception.getMessage();
            failWithCode(exception.getCode(),message,exception.toString());

        }
    }

    @Override
    public void onNext(T t) {
       // Items that arrive after disposal are dropped.
       if(!subscription.isDisposed()){
           onData(t);
           handleData(t);
       }
    }

    public abstract void handleData(T t);

    @Override
    public void onData(T t) {

    }


    @Override
    public void onFinished() {

    }


    @Override
    public void onSubscribed(Disposable disposables) {

    }


    // Returning false lets failure messages be shown as a toast.
    public boolean shouldShowToast() {
        return true;
    }

    /**
     * Returns null by default, so SubscriptionManager skips tracking the subscription.
     */
    public String getCacheKey(){
        return null;
    }


}
