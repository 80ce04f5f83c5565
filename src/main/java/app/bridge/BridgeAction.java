package app.bridge;

import android.content.Context;

import com.google.gson.JsonObject;

import com.quaralia.core.net.SimpleRequest;

import client.platform.core.callback.ResponseCallback;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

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

    /**
     * What a server operation does with its answer.
     */
    public interface Answer {
        void on(JsonObject result);
    }

    /**
     * The parameters but "method", as the JSON body that a server operation posts.
     */
    public static JsonObject body(Map<String, String> params) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"method".equals(entry.getKey())) {
                body.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    /**
     * Posts a server operation: the envelope's custom object (an empty one when there is none)
     * goes to the answer, a failure to the callback.
     */
    public static void post(Call<ResponseBody> call, final ResponseCallback<JsonObject> callback, final Answer answer) {
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                answer.on(custom == null ? new JsonObject() : custom);
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        }).call();
    }
}
