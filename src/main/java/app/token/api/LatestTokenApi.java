/*
 * Handles invoke calls whose "method" entry is getLatestToken by asking the shared TokenManager
 * for a token. Every other method goes to the parent LocalTokenAction.
 */
package app.token.api;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;
import app.login.action.LocalTokenAction;

import com.google.gson.JsonObject;

import java.util.Map;

public class LatestTokenApi extends LocalTokenAction {


    public LatestTokenApi(){
    }

    /**
     * 获取最新的Token，先检测本地保存的Token是否过期，若未过期则返回当前Token，若已过期则尝试进行刷新
     * @param callback
     */
    @Override
    public void getLatestToken(ResponseCallback<JsonObject> callback){
        // requestToken does the work on its own scheduler. It reuses the stored token or blocks
        // for a refresh, then reports to the callback on the main thread.
        getSsoClient().requestToken(callback);
    }

    @Override
    public TokenManager getSsoClient(){
        return TokenManager.getInstance();
    }

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        // The match ignores case. The map must hold a "method" entry, since equalsIgnoreCase is
        // called on the looked-up value.
        if(map.get("method").equalsIgnoreCase("getLatestToken")){
            getLatestToken(callback);
        }else{
            super.invoke(context, map, callback);
        }
    }
}
