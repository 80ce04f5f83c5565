package app.net.base;

import com.google.gson.JsonObject;

import app.net.callback.ResponseCallback;
import app.net.exception.ApiException;
import app.net.manager.SubscriptionManager;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base of the request observers: turns the Rx {@link Observer} events into the
 * {@link ResponseCallback} ones. onSubscribe keeps the subscription (and files it under
 * {@link #getCacheKey()}) and calls onSubscribed; each item goes to onData and completion to
 * onFinished while not disposed; an error goes to onFailure as an {@link ApiException}'s code,
 * message and data.
 */
public abstract class BaseResponseHandler<T> implements Observer<T>, ResponseCallback<T> {
    public Disposable subscription;

    @Override
    public void onSubscribe(Disposable d) {
        this.subscription = d;
        SubscriptionManager.getInstance().addSubscription(getCacheKey(), d);
        onSubscribed(d);
    }

    @Override
    public void onNext(T t) {
        if (!subscription.isDisposed()) {
            onData(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            Object data = exception.getData();
            onFailure(exception.getCode(), exception.getMessage(), data instanceof JsonObject ? (JsonObject) data : null);
        } else {
            ApiException exception = ApiException.handleException(e);
            JsonObject errors = new JsonObject();
            errors.addProperty("code", exception.getCode());
            errors.addProperty("error", exception.toString());
            onFailure(exception.getCode(), exception.getMessage(), exception.getData() instanceof JsonObject ? (JsonObject) exception.getData() : errors);
        }
    }

    @Override
    public void onComplete() {
        if (!subscription.isDisposed()) {
            onFinished();
        }
    }

    // Returning false lets failure messages be shown as a toast.
    public boolean shouldShowToast() {
        return true;
    }

    public String getCacheKey() {
        return null;
    }
}
