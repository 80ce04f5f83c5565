/*
 * Broadcast receiver that, on each network change, writes a log record through BridgeDispatcher to
 * "dailyrecords.provider.localOperation" with method "write" and type "5". Each record carries the
 * user's display name, device model, app version code, a millisecond timestamp and an action code.
 * When ScreenUtil reports network type 1, it first asks the same provider to upload local logs and
 * then writes action "0". Any other type gets an action chosen from the connection state and
 * whether the type is 2, 3 or 4.
 */
package com.quaralia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;

import app.core.context.AppContext;
import mobile.framework.core.util.device.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义网络变化广播接收器,用于监听网络变化
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Reused across broadcasts and cleared at the start of the non-type-1 branch, so keys from an
     * earlier event do not carry over.
     */
    public Map<String,String> logParams = new HashMap<>();
    public Gson gson = new Gson();
    @Override
    public void onReceive(Context context, Intent intent) {
        int netType = ScreenUtil.getNetworkType(context);
        int connectionState = ScreenUtil.getConnectionState(context);
        String userName = AppSession.getInstance().getUserInfo().optString("displayname");
        String deviceModel = Build.MODEL;
        String appVersionCode = String.valueOf(ScreenUtil.getAppVersionCode(AppContext.getContext()));
        // For type 1, the upload request is sent before the new record is written, so this record
        // goes out with a later upload.
        if (netType == 1){
            //上传本地日志
            Map<String,String> localOperationParams = new HashMap<>();
            localOperationParams.put("method","upload");
            BridgeDispatcher.getInstance().invokeByName(context,"dailyrecords.provider.localOperation",localOperationParams,null);
            // Clearing removes the upload's "method" key so that it does not end up inside the
            // logged record.
            localOperationParams.clear();
            //记录网络变化日志
            localOperationParams.put("name",userName);
            localOperationParams.put("devicemodel",deviceModel);
            localOperationParams.put("action","0");
            localOperationParams.put("version",appVersionCode);
            localOperationParams.put("date",String.valueOf(System.currentTimeMillis()));
            Map<String,String> writeLogParams = new HashMap<>();
            writeLogParams.put("method","write");
            // The record is serialized as a JSON string and sent under the "log" key, separate
            // from the provider's own method/type keys.
            writeLogParams.put("log",new Gson().toJson(localOperationParams));
            writeLogParams.put("type","5");
            BridgeDispatcher.getInstance().invokeByName(context,"dailyrecords.provider.localOperation",writeLogParams,null);

        }else{
            //根据网络类型和连接状态记录网络变化日志
            logParams.clear();
            logParams.put("name",userName);
            logParams.put("devicemodel",deviceModel);
            logParams.put("version",appVersionCode);
            logParams.put("date",String.valueOf(System.currentTimeMillis()));
            // Mapping: state 0 gives "1" or "2", state 1 gives "3" or "4", state 2 gives "5" or
            // "6", the first of each pair when netType is 2, 3 or 4. For example, state 1 with
            // netType 3 gives "3". Any other state adds no action key, but the record is still
            // written.
            if (connectionState == 0){
                if (netType == 2 || netType == 3 || netType == 4){
                    logParams.put("action","1");
                }else{
                    logParams.put("action","2");
                }
            }else if (connectionState == 1){
                if (netType == 2 || netType == 3 || netType == 4){
                    logParams.put("action","3");
                }else{
                    logParams.put("action","4");
                }
            }else if (connectionState == 2){
                if (netType == 2 || netType == 3 || netType == 4){
                    logParams.put("action","5");
                }else{
                    logParams.put("action","6");
                }
            }
            Map<String,String> params = new HashMap<>();
            params.put("method","write");
            params.put("log",gson.toJson(logParams));
            params.put("type","5");
            BridgeDispatcher.getInstance().invokeByName(context,"dailyrecords.provider.localOperation",params,null);
        }

    }
}
