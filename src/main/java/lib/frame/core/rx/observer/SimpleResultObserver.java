package lib.frame.core.rx.observer;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.net.observer.BaseObserver;

/**
 * Observer of a platform reply in its {status, custom} envelope: a status code of 1 or 200 hands
 * the custom part to onRequestSuccess; any other code, a missing status or a failed request goes
 * to onRequestError.
 */
public abstract class SimpleResultObserver<T> extends BaseObserver<BaseData<T>> {

    public abstract void onRequestSuccess(T data);

    public abstract void onRequestError(int errorCode, String errorMsg, JsonObject errorDetail);

    @Override
    public void handleData(BaseData<T> result) {
        if (result == null || result.getStatus() == null) {
            onRequestError(200, "服务器响应数据格式错误或者数据解析失败", null);
            return;
        }
        int code = result.getStatus().getCode();
        if (code == 1 || code == 200) {
            onRequestSuccess(result.getCustom());
        } else {
            onRequestError(code, result.getStatus().getText(), result.toJsonObject());
        }
    }

    @Override
    public void handleFailure(int code, String msg, JsonObject errors) {
        onRequestError(code, msg, errors);
    }
}
