/*
 * Checks a login id with the server while showing the current activity's loading indicator, then
 * forwards the reply or a failure to the caller's callback.
 */
package app.contact;

import android.app.Activity;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.contract.UrlRequest;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.net.callback.LoadingView;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;

/**
 * 判断登录账号合法性
 */
public class LoginIdChecker implements UrlRequest
{
    
    @Override
    public void checkLoginId(String loginId, ResponseCallback<JsonObject> callback)
    {
        // The LoadingView reads the current activity once, when it is created, so show and hide
        // act on that same activity even if another comes to the front.
        SystemApiCall.checkLoginId(loginId).compose(RxSchedulers.withLoading(new LoadingView()
        {
            
            public final Activity activity = AppContext.getContext().getCurrentActivity();
            
            @Override
            public void showLoading()
            {
                // Only a FrmBaseActivity that is not finishing shows a loader; any other activity,
                // or none, runs the request with no indicator.
                if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity)
                {
                    ((FrmBaseActivity) activity).showLoading();
                }
            }
            
            @Override
            public void hideLoading()
            {
                
                // Uses the same checks as showLoading, so hiding happens only on an activity that
                // could have shown the loader.
                if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity)
                {
                    ((FrmBaseActivity) activity).hideLoading();
                }
            }
        })).subscribe(new ResponseObserver<JsonObject>()
        {
            @Override
            public void handleFailure(int code, String message, JsonObject error)
            {
                if (callback != null)
                {
                    callback.onFailure(code, message, error);
                }
            }
            
            @Override
            public void handleSuccess(JsonObject data)
            {
                // A null body becomes failure code -1 with the data_error text instead of a null
                // success.
                if (data == null)
                {
                    handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onResponse(data);
                    }
                }
            }
        });
    }
}
