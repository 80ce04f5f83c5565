/*
 * Exposes static handlers that page JavaScript calls by name; each takes the page view, the web
 * view, a JSON parameter object and a Callback that reports success or failure back to the script.
 * The handlers cover several areas. A salted, hashed six-character PIN is stored per user under
 * "encPIN_" plus the session userguid: saveEncPIN writes it, compareEncPIN and ifSaveEncPIN read
 * it, and clearPin blanks it. Others clear caches and cookies, hand control to another app or
 * page, launch WeChat pay and mini programs, reconnect or drop the message-queue subscription, and
 * run a two-stage face verification. Several handlers do their work on a new Thread, so their
 * callback is applied from that thread. Shared state lives in ConfigManager values such as
 * "isInMq", "backpackagename" and "WX_PAY_APP_ID".
 */
package com.quaralia.app.restapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.mobileframenew.mshield.shandong.wxapi.WXEntryActivity;
import com.quaralia.mobileframenew.mshield.shandong.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.normal.thread.ThreadOperate;

import app.cert.jsbridge.FaceConfig;
import app.config.ConfigKeys;
import lib.frame.app.plugin.common.mq.ResponseCallback;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.LogUtils;
import app.core.crypto.CryptoUtils;
import app.core.file.FileUtils;
import lib.frame.security.HashUtil;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.ejs.fragment.EjsPageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields; every handler is static and shares data only through ConfigManager, AppSession
 * and SDK singletons.
 */
public class ZTBEJSApi implements IBridgeImpl {

    /**
     * clear pin
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void clearPin(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // The key is blanked with an empty string rather than removed; ifSaveEncPIN and
        // compareEncPIN treat an empty value as no cached PIN, so afterwards both fail with that
        // message.
        ConfigManager.setValue("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"), "");
        callback.applySuccess();
    }

    /**
     * clearWebViewCache
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void clearWebViewCache(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        try {
            // Wrapped so that a failure deleting these databases does not stop the directory and
            // cookie clearing below.
            wv.getContext().deleteDatabase("webview.db");
            wv.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(wv.getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        // webviewCacheDir is a subfolder of the context's cache directory; it is deleted first,
        // then the application context's whole cache directory.
        File webviewCacheDir = new File(wv.getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
        if (webviewCacheDir.exists()) {
            FileUtils.deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            FileUtils.deleteFile(appCacheDir);
        }
        // CookieSyncManager.createInstance is required before CookieManager use on older platform
        // versions; removeAllCookie then clears cookies for every site, not only this page's.
        CookieSyncManager.createInstance(wv.getContext());
        CookieManager
                .getInstance().
                removeAllCookie();
        callback.applySuccess();
    }

    /**
     * 打开本地应用
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void commonAppCallBack(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // The target package comes from config, and the activity is expected at that package plus
        // ".bztapi.BZTEntryActivity".
        String sfpackageName = ConfigManager.getValue("backpackagename");
        //初始化参数
        String method = params.optString("method");
        String jsonparams = params.optString("params");
        String code = params.optString("code");
        Intent in = new Intent();
        in.setComponent(new ComponentName(sfpackageName, sfpackageName + ".bztapi.BZTEntryActivity"));
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JsonObject jsonObject = new JsonObject();
        // The three values are passed as strings; "params" is read with optString, so a nested
        // JSON object arrives as its text inside the "bztprams" extra.
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("params", jsonparams);
        jsonObject.addProperty("method", method);
        in.putExtra("bztprams", jsonObject.toString());
        // If the target activity is not installed, startActivity throws ActivityNotFoundException,
        // and neither the callback nor finish runs.
        wv.getContext().startActivity(in);
        // Success is applied before the current activity finishes, so the script gets its answer
        // while the page still exists.
        callback.applySuccess();
        ((Activity) wv.getContext()).finish();
    }

    public static void compareEncPIN(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String pin = params.optString("pin");
        // Only length is checked: any six characters pass, e.g. "12ab56", while "12345" or "" fail
        // with the parameter error.
        if (!TextUtils.isEmpty(pin) && pin.length() == 6) {
            String encPinCache = ConfigManager.getValue("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"));
            if (TextUtils.isEmpty(encPinCache)) {
                callback.applyFail("无缓存pin码");
            } else {
                // Must match the salting in saveEncPIN exactly: the fixed string is spliced after
                // the first two characters, so "123456" becomes "12" + salt + "3456" before
                // hashing.
                pin = pin.substring(0, 2) + "epbzt@0228" + pin.substring(2, 6);
                pin = HashUtil.digest(pin);
                // Compares digest strings, so the entered PIN is never compared with a stored
                // plain PIN.
                if (pin.equals(encPinCache)) {
                    callback.applySuccess();
                } else {
                    callback.applyFail("pin码不一致");
                }
            }
        } else {
            callback.applyFail("输入参数pin错误");
        }
    }

    public static void compressImage(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        try {
            String image = params.optString("image");
            // Expects a data URL and decodes the text after the first comma; without a comma,
            // index 1 throws and the catch reports failure, and for "a,b,c" only "b" is decoded.
            byte[] bytes = Base64.decode(image.split(",")[1], Base64.DEFAULT);
            // Bitmap用于存放解码后的对象
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
            // Always re-encodes as JPEG at quality 40 whatever the input format, so any
            // transparency is dropped and the result is labelled image/jpeg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bAOS);
            byte[] compressedBytes = bAOS.toByteArray();
            // Base64.DEFAULT wraps lines, so the returned data URL contains line breaks every 76
            // characters.
            String compressedImage = Base64.encodeToString(compressedBytes, Base64.DEFAULT);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("image", "data:image/jpeg;base64," + compressedImage);
            callback.applySuccess(jsonObject);
        } catch (Exception e) {
            callback.applyFail("图片压缩失败");
        }
    }

    /**
     * 获取标证通APP的URLScheme
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void getURLScheme(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        JsonObject result = new JsonObject();
        // The scheme is read from the app's string resources through the hosting activity and
        // returned as a Gson JsonObject.
        result.addProperty("urlScheme", controler.getController().getActivity().getString(R.string.url_scheme));
        callback.applySuccess(result);
    }

    public static void goBackApp(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String appName = ConfigManager.getValue("formAppName");
        String msg = params.optString("msg");
        // Shows a non-cancelable dialog; the first listener passed only finishes the current
        // activity, the second hands off to the other app. This method never applies the callback.
        DialogHelper.showConfirmDialog(wv.getContext(), "提示", msg, false, "留在标证通", "返回" + appName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) wv.getContext()).finish();
                dialog.dismiss();
            }
        }, (dialog, which) -> {
            // Builds the same Intent as commonAppCallBack; the two copies must stay in step for
            // the receiving app to parse "bztprams".
            String sfpackageName = ConfigManager.getValue("backpackagename");
            //初始化参数
            String method = params.optString("method");
            String jsonparams = params.optString("params");
            String code = params.optString("code");
            Intent in = new Intent();
            in.setComponent(new ComponentName(sfpackageName, sfpackageName + ".bztapi.BZTEntryActivity"));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("params", jsonparams);
            jsonObject.addProperty("method", method);
            in.putExtra("bztprams", jsonObject.toString());
            wv.getContext().startActivity(in);
            ((Activity) wv.getContext()).finish();
        });
    }

    public static void ifSaveEncPIN(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // Reports only whether a non-empty hash is stored for the current userguid; the value
        // itself is not returned.
        String encPinCache = ConfigManager.getValue("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"));
        if (TextUtils.isEmpty(encPinCache)) {
            callback.applyFail("无缓存pin码");
        } else {
            callback.applySuccess();
        }
    }

    public static void launchWXMiniProgram(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // Fails before any SDK call when the WeChat package is absent.
        if (!AppUtils.isPackageInstalled(controler.getController().getContext(), "com.tencent.mm")) {
            callback.applyFail("系统检测到您未安装微信，请先安装！");
            return;
        }
        String userName;
        // Absent keys default to "" for userName and path and to "0" for miniProgramType; present
        // keys are read as strings.
        if (params.has("userName")) {
            userName = params.optString("userName");
        } else {
            userName = "";
        }
        String path;
        if (params.has("path")) {
            path = params.optString("path");
        } else {
            path = "";
        }
        String miniProgramType;
        if (params.has("miniProgramType")) {
            miniProgramType = params.optString("miniProgramType");
        } else {
            miniProgramType = "0";
        }
        new Thread(() -> {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(controler.getController().getContext(), WXEntryActivity.AppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  // 填小程序原始id
            req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            // parseInt runs on the worker thread, so a non-numeric miniProgramType throws there
            // and no callback is ever applied.
            req.miniprogramType = Integer.parseInt(miniProgramType);// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
            // Success means the request was sent; the return value of sendReq is ignored, so it
            // does not confirm that the mini program opened.
            callback.applySuccess();
        }).start();
    }

    public static void loginOut(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // No callback is applied; what logout does is left to AppContext.
        AppContext.getInstance().logout(wv.getContext());
    }

    public static void mqttDisconnect(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        new Thread(() -> {
            ResponseCallback.getInstance().disconnect();
            // Success is applied from the worker thread once disconnect returns.
            callback.applySuccess();
        }).start();
    }

    public static void mqttReconnect(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Disconnecting first means init starts from a closed connection; the broker host
                // comes from resources, the port is 5671, and the exchange, queue and routing key
                // are the static values of BztRabitMQEjsActivity.
                ResponseCallback.getInstance().disconnect();
                ResponseCallback.init(AppContext.getContext().getString(R.string.mq_broker_host), 5671, ConfigKeys.schemeName, ConfigKeys.appKey);
                ResponseCallback.setExchange(BztRabitMQEjsActivity.exchangeName, ConfigKeys.topicName);

                // Each message is passed to the page on the UI thread, where WebView calls must
                // run; the page must define a global onReceiveMsg function.
                ResponseCallback.getInstance().subscribe(BztRabitMQEjsActivity.queueName, BztRabitMQEjsActivity.routingKey, message -> ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.errorTagged("kkk", "run:收到了queue推送消息 " + message);
                        // 以JS字符串字面量传入，避免消息中的引号破坏脚本
                        wv.loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(message) + ")");
                    }
                }));
                // Applied after subscribe returns, on the worker thread, not when the first
                // message arrives.
                callback.applySuccess();
            }
        }).start();
    }

    public static void reloadHomeView(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        // Success is reported before any disconnect work starts.
        callback.applySuccess();
        // The connection is closed only when "isInMq" is "1", and the flag is reset to "0" at
        // once, before the background disconnect finishes.
        if (TextUtils.equals(ConfigManager.getValue("isInMq"), "1")) {
            new Thread(() -> ResponseCallback.getInstance().disconnect()).start();
            ConfigManager.setValue("isInMq", "0");
        }
    }

    /**
     * save pin
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void saveEncPIN(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String pin = params.optString("pin");
        // Same six-character rule as compareEncPIN; any earlier hash for this userguid is
        // overwritten, and other users' keys are untouched.
        if (!TextUtils.isEmpty(pin) && pin.length() == 6) {
            pin = pin.substring(0, 2) + "epbzt@0228" + pin.substring(2, 6);
            pin = HashUtil.digest(pin);
            ConfigManager.setValue("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"), pin);
            callback.applySuccess();
        } else {
            callback.applyFail("输入参数pin错误");
        }
    }

    /**
     * setStatusBarFontIconDark
     * 状态栏白色与黑色切换
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void setStatusBarFontIconDark(EjsPageView controler, EJSWebView wv, JSONObject json, Callback callback) {
        //是否深?
        String dark;
        if (json.has("dark")) {
            dark = json.optString("dark");
        } else dark = "";
        // Only the text "1" selects dark icons; optString turns a numeric 1 into "1" too, while
        // "0", "true" or an absent key give light icons.
        boolean blackFont = "1".equals(dark) ? true : false;
        controler.getController().setStatusBarFontDark(blackFont);
        callback.applySuccess();
    }

    /**
     * 跳转到制定页面  方便界面返回
     *
     * @param wv
     * @param params
     * @param callback
     */
    public static void skipOpenPage(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String url = params.optString("url");
        // The new page is started before any current page is closed.
        EJSWebLoader.go(wv.getContext(), new EJSBean(url));
        //关闭当前页面几个页面  父H5页面 ---》当前H5页面--》skip跳转的页面--》回退的页面
        //默认关闭一个页面  关闭当前页面
        int popPageNumber = 1;
        if (params.has("popPageNumber")) {
            // optInt accepts a number or numeric text such as "3"; non-numeric text falls back to
            // 1.
            popPageNumber = params.optInt("popPageNumber", 1);
        }
        // Zero, negative and 1 all close just the current activity.
        if (popPageNumber <= 1) {
            String resultData = params.optString("resultData");
            if (TextUtils.isEmpty(resultData)) {
                controler.getController().getActivity().finish();
            } else {
                // With resultData, RESULT_OK and the extra are set before finish, so the page that
                // opened this one receives them in its activity result.
                Intent intent = new Intent();
                intent.putExtra("resultData", resultData);
                controler.getController().getActivity().setResult(Activity.RESULT_OK, intent);
                controler.getController().getActivity().finish();
            }

        } else {
            List<Activity> activityStack = FrmApplication.getInstance().getActivityStack();
            // Sized to the requested count; slots the loop does not fill stay null and are skipped
            // below.
            Activity[] needFinishActivityStack = new Activity[popPageNumber];
            if (activityStack != null) {
                for (int i = 0; i < popPageNumber; i++) {
                    // Takes activities from the top of the stack but never the bottom entry: with
                    // 4 entries and popPageNumber 3, indices 3, 2 and 1 are finished; with
                    // popPageNumber 5, only those same three are.
                    if (i < activityStack.size() - 1) {
                        needFinishActivityStack[i] = activityStack.get(activityStack.size() - i - 1);
                    }
                }
            }
            for (int j = 0; j < popPageNumber; j++) {
                if (needFinishActivityStack[j] != null) {
                    needFinishActivityStack[j].finish();
                }
            }
        }

    }

    /**
     * 启动支付宝实名加名校验
     */
    public static void startAPVerify(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String url;
        url = params.optString("url");
        Uri aliPayuri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", aliPayuri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With component and selector cleared, the activity is resolved from the action and URI
        // alone.
        intent.setComponent(null);
        intent.setSelector(null);
        PackageManager packageManager = wv.getContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // If no installed activity can handle the URL, the callback gets status 0, an install
        // prompt and {"code":"100"}; otherwise the callback is never applied.
        if (list.isEmpty()) {
            Map<String, Object> data = new HashMap<>();
            data.put("code", "100");
            callback.apply(0, "请先安装支付宝！", data);
        } else {
            try {
                wv.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * H5调用微信客户端支付
     *
     * @param wv
     * @param json
     * @param callback
     */
    public static void startWXPay(EjsPageView controler, EJSWebView wv, JSONObject json, Callback callback) {
        String appId = json.optString("appid");
        String partnerId = json.optString("partnerid");
        String prepayId = json.optString("prepayid");
        String pac = json.optString("package");
        String noncestr = json.optString("noncestr");
        String time = json.optString("timestamp");
        String sign = json.optString("sign");

        // The app id sent by the page is persisted before the request is built.
        ConfigManager.setValue("WX_PAY_APP_ID", appId);
        PayReq payReq = new PayReq();
        payReq.appId = appId; // 应用id
        payReq.partnerId = partnerId;  //商家对应的id
        payReq.prepayId = prepayId;    //预支付交易会话id
        payReq.packageValue = pac;     //暂定参数
        payReq.nonceStr = noncestr;
        payReq.timeStamp = time;       //校验时间戳
        payReq.sign = sign;           //签名

        new Thread(new Runnable() {
            @Override
            public void run() {
                //直接启动微信支付
                IWXAPI api = WXAPIFactory.createWXAPI(wv.getContext(), null);
                api.registerApp(payReq.appId);
                api.sendReq(payReq);
                // No callback is applied here; it is stored in the static
                // WXPayEntryActivity.callback after sendReq, and a later payment overwrites it.
                WXPayEntryActivity.callback = callback;
            }
        }).start();
    }

    /**
     * 腾讯人脸识别
     *
     * @param controler
     * @param wv
     * @param params
     * @param callback
     */
    public static void tencentFaceVerity(EjsPageView controler, EJSWebView wv, JSONObject params, Callback callback) {
        String faceId = "";
        // Missing keys are sent to the SDK as empty strings.
        if (params.has("faceId")) {
            faceId = params.optString("faceId");
        }

        String orderNo = "";
        if (params.has("orderNo")) {
            orderNo = params.optString("orderNo");
        }

        String nonce = "";
        if (params.has("nonce")) {
            nonce = params.optString("nonce");
        }

        String sign = "";
        if (params.has("sign")) {
            sign = params.optString("sign");
        }

        // The user id passed to the SDK is CryptoUtils.encrypt of the session userguid, computed
        // once for this log line and again for the input.
        LogUtils.errorTagged("TXConstant", "tencentFaceVerity: " + CryptoUtils.encrypt(AppSession.getInstance().getUserInfo().optString("userguid")));
        Bundle data = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId,
                orderNo,
                "YOUR_WEBANK_APP_ID",
                "1.0.0",
                nonce,
                CryptoUtils.encrypt(AppSession.getInstance().getUserInfo().optString("userguid")),
                sign,
                FaceConfig.mode, "YOUR_KEY_LICENCE");

        data.putSerializable("inputData", inputData);
        data.putBoolean("showSuccessPage", true);
        data.putBoolean("showFailPage", true);
        data.putString("colorMode", "black");
        data.putBoolean("videoUpload", true);
        data.putBoolean("enableCloseEyes", false);
        data.putBoolean("playVoice", true);
        data.putString("compareType", "idCard");
        // Two stages: initSdk logs in, and only onLoginSuccess starts verification; each stage's
        // failure path applies the callback once.
        WbCloudFaceVerifySdk.getInstance().initSdk(controler.getController().getContext(), data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginFailed(WbFaceError error) {
                LogUtils.errorTagged("TXConstant", "onLoginFailed!");
                if (error != null) {
                    final String loginResult = "登录失败！domain=" + error.getDomain() + " ;code= " +
                            error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason();

                    // The toasts tell parameter errors apart from other login failures, but the
                    // callback receives the same fixed message either way.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {  //传入参数错误
                        Toast.makeText(controler.getController().getContext(), "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {           //登录失败
                        Toast.makeText(controler.getController().getContext(), "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
                callback.applyFail("登录刷脸sdk失败");
            }

            @Override
            public void onLoginSuccess() {
                //登录成功
                LogUtils.errorTagged("TXConstant", "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(controler.getController().getContext(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // A null result applies no callback; success reports no result data, and
                        // failure sends only a fixed message.
                        if (result != null) {
                            if (result.isSuccess()) {
                                String resultStr = "刷脸成功! Sign=" + result.getSign() + "; liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity()
                                        + "userImageString=" + result.getUserImageString();
                                callback.applySuccess();

                            } else {
                                WbFaceError error = result.getError();     //刷脸失败
                                if (error != null) {
                                    String resultStr = "刷脸失败！domain=" + error.getDomain() + " ;code= " +
                                            error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason();
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {         //对比失败，可获取liveRate和Similarity
                                        String compareResult = "对比失败，liveRate=" + result.getLiveRate()
                                                + "; similarity=" + result.getSimilarity();
                                    }
                                }
                                callback.applyFail("人脸核身失败");
                            }
                        }
                    }
                });
            }
        });
    }
}
