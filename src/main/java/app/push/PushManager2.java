/*
 * Registers the device with the XG push service and the vendor push channels, and keeps the
 * resulting token in step with the server. init must run first, because the methods that call the
 * push SDK or the server use the context it stores. The token is kept in ConfigManager under
 * tokenKey, and statusKey records whether the server holds it. uploadDeviceToken sends the token
 * through BridgeDispatcher as message.provider.serverOperation. unregister sets pushEnabled to
 * false until the XG unregister completes, and while that flag is false registerPush defers itself
 * through handler in five-second steps.
 */
package app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.push.R;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.modules.push.report.PushAliasService;
import app.push.channel.PushChannelSelector;
import app.modules.push.report.PushReporter;

import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 云推(信鸽)
 */
public class PushManager2 {

    /**
     * push注册状态
     */
    public static String statusKey = "pushStatus";

    /**
     * push的 DeviceToken
     */
    public static String tokenKey = "pushTokenHw";

    /**
     * 自定义的token后缀
     */
    public static String tokenSuffix = ";androidnew";

    /**
     * Set by init; null until then.
     */
    public Context context;

    public static PushManager2 instance;

    /**
     * False only between an unregister call and the completion of its XG unregister; registerPush
     * defers during that time.
     */
    public Boolean pushEnabled = true;

    public static final PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    /**
     * 启用信鸽推送SDK的调试功能
     *
     * @param debug debug mode: true/false
     * @return PushManager2
     */
    public PushManager2 enableDebug(boolean debug) {
        // 开启信鸽调试模式
        XGPushConfig.enableDebug(context, debug);

        // 开启华为推送调试模式
        XGPushConfig.setHuaweiDebug(debug);
        return this;
    }

    /**
     * 信鸽推送初始化设置
     *
     * @param context context
     * @return PushManager2
     */
    public PushManager2 init(final Context context) {
        this.context = context;
        // A resource value of 0 turns off pulling up other apps; any other value leaves the SDK
        // setting as it is.
        if (TextUtils.equals("0", context.getString(R.string.xg_enable_pullupotherapp))) {
            // 关闭第三方拉活
            XGPushConfig.enablePullUpOtherApp(context, false);
        }

        // With the ccim feature, the alias or vendor token is sent as soon as init runs, before
        // any registration; registerPush sends it again on success.
        if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            if (PushChannelSelector.usesMiPush()) {
                PushAliasService.uploadAlias(context, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String aliasId) {
                        MiPushClient.setAlias(context, aliasId, null);
                    }

                    // Alias upload failures are ignored.
                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                    }
                });
            } else if (PushChannelSelector.usesOtherPush()) {
                PushAliasService.uploadOtherPushToken(context, XGPushConfig.getOtherPushToken(context));
            }
        }
        return this;
    }


    /**
     * 开始进行信鸽的统一注册
     * 如果需要获取token，需要通过传递{@link ResponseCallback}的形式，异步获取
     */
    public final void registerPush(final ResponseCallback<JsonObject> callback) {
        if (!pushEnabled) {
            // 注销尚未完成，5秒后重试
            Message msg = new Message();
            msg.obj = callback;
            // handler calls registerPush again after 5000 ms, repeating until pushEnabled is true
            // again.
            handler.sendMessageDelayed(msg, 5000);
            return;
        }
        // Drops queued retries for this callback, so a deferred call does not register a second time.
        if (callback != null) {
            handler.removeMessages(0, callback);
        }
        // 开启其他push通道，需要其他通道应用申请到的id，key
        XGPushConfig.enableOtherPush(context, true);
        // The app ids and keys come from string resources; the Oppo id and key are read from the
        // appkey and appsecret resources.
        XGPushConfig.setMiPushAppId(context, context.getString(R.string.epoint_push_xiaomi_appid));
        XGPushConfig.setMiPushAppKey(context, context.getString(R.string.epoint_push_xiaomi_appkey));
        XGPushConfig.setMzPushAppId(context, context.getString(R.string.epoint_push_meizu_appid));
        XGPushConfig.setMzPushAppKey(context, context.getString(R.string.epoint_push_meizu_appkey));
        XGPushConfig.setOppoPushAppId(context, context.getString(R.string.epoint_push_oppo_appkey));
        XGPushConfig.setOppoPushAppKey(context, context.getString(R.string.epoint_push_oppo_appsecret));
        XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The stored and uploaded token is the SDK token plus tokenSuffix: e.g. abc
                // becomes abc;androidnew.
                final String token = data.toString() + tokenSuffix;
                ConfigManager.put(tokenKey, token);
                // With the message feature, uploadDeviceToken answers the callback after the
                // server call; otherwise the callback gets the token at once and statusKey is not
                // touched.
                if (AppSession.getInstance().isFeatureEnabled("message")) {
                    uploadDeviceToken(token, callback);
                } else {
                    JsonObject result = new JsonObject();
                    result.addProperty("token", token);
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }

                if (PushChannelSelector.usesMiPush()) {
                    PushAliasService.uploadAlias(context, new ResponseCallback<String>() {
                        @Override
                        public void onResponse(String aliasId) {
                            MiPushClient.setAlias(context, aliasId, null);
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject data) {
                        }
                    });
                } else if (PushChannelSelector.usesOtherPush()) {
                    PushAliasService.uploadOtherPushToken(context, XGPushConfig.getOtherPushToken(context));
                }
                // Reports the vendor push token after every successful registration, whichever
                // channel is in use.
                PushReporter.report(context, XGPushConfig.getOtherPushToken(context));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                if (callback != null) {
                    // The failure message is the SDK's data as a string, or empty when that data
                    // is null.
                    callback.onFailure(errCode, data == null ? "" : data.toString(), null);
                }
            }
        });
    }

    /**
     * 注册推送
     *
     * @param callback callback
     */
    public void register(ResponseCallback<JsonObject> callback) {
        registerPush(callback);
    }

    /**
     * 校验并注册推送
     * 如果存在token，则直接返回
     *
     * @param callback callback
     */
    public void checkAndRegister(ResponseCallback<JsonObject> callback) {
        // statusKey 1 means the server already accepted a token, so the stored token is uploaded
        // again instead of registering anew.
        if (TextUtils.equals("1", ConfigManager.get(statusKey))) {
            String token = ConfigManager.get(tokenKey);
            // When the message feature is off or no token is stored, the callback gets null as its
            // result.
            if (!AppSession.getInstance().isFeatureEnabled("message") || TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else {
                uploadDeviceToken(token, callback);
            }
        } else {
            registerPush(callback);
        }
    }

    /**
     * 取消订阅推送
     *
     * @param callback    callback
     * @param unAllRegion 为false时，清空服务器上的token并注销信鸽推送
     */
    public void unregister(ResponseCallback<JsonObject> callback, Boolean unAllRegion) {
        // The status is cleared in both modes; with unAllRegion true nothing else happens and the
        // callback is never called.
        ConfigManager.put(statusKey, "0");
        if (!unAllRegion) {
            if (AppSession.getInstance().isFeatureEnabled("message")) {
                // Sends the empty token, which uploadDeviceToken turns into devicenumber clean.
                uploadDeviceToken("", callback);
            }
            pushEnabled = false;
            // pushEnabled returns to true on success and on failure alike, which releases any
            // deferred registerPush.
            XGPushManager.unregisterPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    pushEnabled = true;
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    pushEnabled = true;
                }
            });
        }
    }

    /**
     * 将token上传给服务器
     *
     * @param tokenStr
     */
    public void uploadDeviceToken(final String tokenStr, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateDeviceNum");
        if (TextUtils.isEmpty(tokenStr)) {
            // An empty or null token is sent as clean.
            params.put("devicenumber", "clean");
        } else {
            params.put("devicenumber", tokenStr);
        }
        // Goes through the dispatcher, so if no message component is registered the onFailure path
        // runs with code -1.
        BridgeDispatcher.getInstance().invokeByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (TextUtils.isEmpty(tokenStr)) {
                    ConfigManager.put(statusKey, "0");
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    // Only a successful upload of a real token sets statusKey to 1, and
                    // checkAndRegister relies on that value.
                    ConfigManager.put(statusKey, "1");
                    if (callback != null) {
                        JsonObject result2 = new JsonObject();
                        result2.addProperty("token", tokenStr);
                        callback.onResponse(result2);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // A failed clear is treated like a successful one, with status 0 and a null
                // result, so unregister never reports a failure.
                if (TextUtils.isEmpty(tokenStr)) {
                    ConfigManager.put(statusKey, "0");
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    // A failed token upload leaves statusKey as it was and passes the error
                    // through.
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * builds this instance; each message re-enters registerPush with its callback.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            registerPush((ResponseCallback<JsonObject>) msg.obj);
        }
    };

}
