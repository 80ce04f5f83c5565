package app.bridge;

import android.content.Context;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * 组件API接口
 */
public abstract class BridgeAction {

    /**
     * The dispatcher calls this when the request carries no data.
     */
    public abstract void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback);

    /**
     * Ejs环境中的API是否有效
     *
     * @return boolean
     */
    public boolean ejsVaild() {
        return true;
    }

    /**
     * 带数据交互的组件请求
     *
     * @param context  context
     * @param params   params
     * @param data     data
     * @param callback callback
     */
    public void invoke(Context context, Map<String, String> params, Object data, ResponseCallback<JsonObject> callback) {
        // This is the default for actions that don't accept data. It reports failure code 0
        // instead of throwing.
        if (callback != null) {
            callback.onFailure(0, "该方法未被组件实现", null);
        }
    }

    /**
     * 校验空指针
     * @param data data
     * @param callback callback
     * @return true OR false
     */
    public boolean checkNotNull(Object data,ResponseCallback callback){
        // Null data reports the shared -1 parameter-error failure and returns false, so the caller
        // can return early.
        if (data==null){
            dataError(callback);
            return false;
        }else{
            return true;
        }
    }

    /**
     * 针对数据异常，统一处理
     * @param callback callback
     */
    public void dataError(ResponseCallback callback){
        if (callback!=null){
            callback.onFailure(-1,"参数错误", null);
        }
    }

}
