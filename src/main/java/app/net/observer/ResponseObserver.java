/*
 * Unwraps the BaseData response envelope before passing results on. onData checks the status, then
 * calls either handleFailure or handleSuccess with the custom payload, and onFailure shows a toast
 * only when shouldShowToast() returns false.
 */
package app.net.observer;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.net.base.BaseResponseHandler;
import app.core.util.ToastUtils;
import io.reactivex.disposables.Disposable;

public abstract class ResponseObserver<T> extends BaseResponseHandler<BaseData<T>> {
    @Override
    public void onFailure(int code, String s, JsonObject errors) {
        if(!shouldShowToast()&&!TextUtils.isEmpty(s)){
            ToastUtils.showToast(s);
        }
        handleFailure(code,s,errors);
    }

    @Override
    public void onData(BaseData<T> data) {
        // A missing status is reported as code 200 with a fixed message. Because onData calls
        // handleFailure directly, these envelope failures skip the toast in onFailure.
        if(data.getStatus()==null){
            handleFailure(200,"服务器响应数据格式错误或者数据解析失败",null);
            return;
        }
        // Status codes 1 and 200 both count as success. Any other code fails with the status text
        // and the whole envelope as JSON.
        int errorCode=data.getStatus().getCode();
        if(errorCode !=1&& errorCode!=200){
            handleFailure(data.getStatus().getCode(),data.getStatus().getText(),data.toJsonObject());
            return;
        }
        T custom = data.getCustom();
        handleSuccess(custom);
    }

    public abstract void handleFailure(int code, String s, JsonObject errors);

    public abstract void handleSuccess(T custom);

    @Override
    public void onFinished() {

    }

    @Override
    public void onSubscribed(Disposable disposable) {

    }
}
