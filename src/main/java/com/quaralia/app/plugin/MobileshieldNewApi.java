/*
 * Exposes static JSBridge handlers that H5 pages call with a page view, a web view, JSON params
 * and a result callback. Most handlers build a fresh CertJsBridge from those four arguments and
 * pass the call to one of its methods, so any certificate state lives there rather than here. The
 * other handlers do the work themselves: clearing image, app and web-view caches, shrinking a
 * base64 image, refreshing user info over the network, keeping comma-separated failure lists in
 * ConfigManager, and starting Alipay, WeChat Pay or a WeChat mini program. The WeChat paths do not
 * answer the callback here; they assign it to a static field on an entry activity.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.mobileframenew.mshield.shandong.wxapi.YYZZEntryActivity;
import com.quaralia.mobileframenew.mshield.shandong.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.cert.jsbridge.CertJsBridge;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import app.ejs.fragment.EjsPageView;

import app.pay.client.PayCallback;
import app.pay.client.PayHelper;
import app.pay.client.PayResult;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.core.file.FileUtils;
import lib.frame.ui.widget.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONObject;

/**
 * 供 H5 调用的证书、缓存、图片、支付及小程序相关 JSBridge 接口。
 */
public class MobileshieldNewApi implements IBridgeImpl {

    /**
     * Clears the same stores as the confirm path of cleanCache: image loader memory and disk
     * caches, CachePaths, the app cache directory and the two web-view databases. It does not ask
     * first or check sizes, then reports success. An exception thrown by any of these steps leaves
     * the callback unanswered.
     */
    public static void cleanCacheWithoutAlert(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        CachePaths.clearAll();
        FileUtils.deleteFile(new File(webView.getContext().getCacheDir().getAbsolutePath()));
        webView.getContext().deleteDatabase("webview.db");
        webView.getContext().deleteDatabase("webviewCache.db");
        callback.applySuccess();
    }

    /**
     * Expects params.image to be a data URL. The text between the first and second comma is
     * base64-decoded, turned into a Bitmap, re-encoded as JPEG at quality 40, and returned with a
     * data:image/jpeg;base64 prefix. A string with no comma, bad base64, or bytes that do not
     * decode (a null Bitmap) all land in the catch and report failure.
     */
    public static void compressImage(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        try {
            String base64 = params.optString("image");
            byte[] data = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            // Base64.DEFAULT inserts line breaks into long output, and the encoded text is
            // appended after the prefix as is.
            String compressedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            JSONObject result = new JSONObject();
            result.put("image","data:image/jpeg;base64,"+compressedImage);
            callback.applySuccess(result);
        } catch (Exception e) {
            callback.applyFail("图片压缩失败");
        }
    }

    /**
     * Each certificate handler from here on creates a new CertJsBridge from the same four
     * arguments and calls one method on it. The name H5 uses can differ from the method it maps
     * to; for example getCertList maps to getUserList2.
     */
    public static void getAsymmetricInstance(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {

        new CertJsBridge(pageView,webView,params,callback).getAsymmetricInstance2();
    }


    public static void getSignatureInstance(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {

        new CertJsBridge(pageView, webView, params, callback).getSignatureInstance2();
    }


    public static void getCertOperInstance(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {

        new CertJsBridge(pageView, webView, params, callback).getCertOperInstance2();
    }

    public static void priKeyDecrypt(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).decryptPriKey();
    }

    public static void priKeyLoopDecrypt(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).decryptWithCertList();
    }


    public static void getCertInfo(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).getCertInfo();
    }

    public static void pubKeyEncrypt(final EjsPageView pageView, final EJSWebView webView, final JSONObject params,
                                        final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).encryptData();
    }


    public static void signData(final EjsPageView pageView, final EJSWebView webView, final JSONObject params,
                                   final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).signData();
    }

    public static void signDataP7(final EjsPageView pageView, final EJSWebView webView, final JSONObject params,
                                     final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).signDataP7();
    }

    /**
     * Routes to verifyEncData, while item_blooenPriKeyDecrypt below routes to decryptData.
     */
    public static void blooenPriKeyDecrypt(final EjsPageView pageView, final EJSWebView webView, final JSONObject params,
                                           final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).verifyEncData();
    }

    public static void item_blooenPriKeyDecrypt(final EjsPageView pageView, final EJSWebView webView, final JSONObject params,
                                                final Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).decryptData();
    }

    // 更换CA密码
    public static void modifyPIN(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                    Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).changePin();
    }

    // 导出用户证书
    public static void exportUserCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                         Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).exportUserCert2();
    }

    // 统一交换导出用户证书
    public static void exportExChangeUserCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                                 Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).exportExChangeUserCert2();
    }

    // 申请企业证书
    public static void applyEnterpriseCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                              Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).applyEnterpriseCert2();
    }


    // 申请个人证书
    public static void applyUserCert(EjsPageView pageView, final EJSWebView webView, JSONObject params, Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).applyUserCert2();
    }

    // 重新制证企业证书
    public static void reApplyEnterpriseCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                                Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).reApplyEnterpriseCert2();
    }

    // 重新制证个人证书
    public static void reApplyUserCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                          Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).reApplyUserCert2();
    }

    // 更新证书
    public static void updateCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                     Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).updateCert2();
    }

    // 删除证书秘钥
    public static void deleteKey(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                    Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).deleteKey2();
    }

    // 证书延期
    public static void delayCert(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                    Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).delayCert2();
    }

    public static void getPinCacheStatus(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                         Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).getPinCache();
    }

    public static void setPinCacheStatus(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                         Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).setPinCache();
    }

    public static void getCertList(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                   Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).getUserList2();
    }

    public static void getSerialList(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                     Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).getCertSerials();
    }

    /**
     * The item_ variants map to the Encode-suffixed CertJsBridge methods rather than to the ones
     * used by priKeyDecrypt and priKeyLoopDecrypt.
     */
    public static void item_priKeyDecrypt(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                          Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).decryptPriKeyWithEncode();
    }

    public static void item_priKeyLoopDecrypt(EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                              Callback callback) {
        new CertJsBridge(pageView, webView, params, callback).decryptWithCertListEncode();
    }

    /**
     * Fetches user info through BztApiCall. On success it replaces the session's stored user info
     * with the response JSON and saves its roletype field under ejs_roleType, then answers
     * success. Any failure answers with a fixed message and leaves the stored values as they were.
     */
    public static void reloadHomeView(final EjsPageView pageView, final EJSWebView webView, JSONObject params,
                                      final Callback callback){
        // 重新获取用户信息并保存角色类型
        Call<ResponseBody> call = BztApiCall.getUserInfo();
        SimpleRequest request = new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                AppSession.getInstance().setUserInfo(data.toString());

                ConfigManager.set("ejs_roleType",data.get("roletype").getAsString());

                callback.applySuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
                callback.applyFail("接口调用失败！");
            }
        });
        // The request only starts here, so both callbacks run after this method has returned.
        request.call();
    }

    /**
     * Builds the mini program page path from params.ruteid, appends params.qrdata as the parm
     * query value, then launches the mini program from a new thread. Example: ruteid LICLIST with
     * qrdata X gives pages/login/license-list/license-list?parm=X. An unknown or missing ruteid
     * leaves path empty, which gives just ?parm=X.
     */
    public static void dzyyzzCall(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback){
        String data = params.optString("qrdata");
        String path = "";
        String routeId = params.optString("ruteid");
        switch (routeId){
            case "QRCODE":
                path = MobileshieldNewApi.MiniProgramPaths.companyPagePath;
                break;
            case "DOWNLIST":
                path = MobileshieldNewApi.MiniProgramPaths.licListDownloadPagePath;
                break;
            case "LICLIST":
                path = MobileshieldNewApi.MiniProgramPaths.licenseListPagePath;
                break;
        }
        // The mini program launch uses the same configured app id as the WeChat Pay branch of
        // CNPay.
        String appId = ConfigManager.get("WX_PAY_APP_ID");
        String path2 = path+"?parm="+data;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(webView.getContext(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // 小程序原始 id
                req.userName = "<MINI_PROGRAM_ORIGINAL_ID>";
                req.path = path2;    //拉起小程序页面的可带参路径
                req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                // The callback is not answered here. It is assigned to a static field on
                // YYZZEntryActivity after the request is sent, so a later launch replaces it.
                YYZZEntryActivity.callback = callback;
            }
        }).start();
    }

    /**
     * Shows a no-cache toast only when both the image loader's disk cache size and the CachePaths
     * size format as "0B". Otherwise it opens a confirm dialog that shows both sizes and clears
     * everything when the user confirms.
     */
    public static void cleanCache(final EjsPageView pageView, final EJSWebView webView, final JSONObject params, final Callback callback) {
        String cacheSize = FileUtils.formatSize(FileUtils.getFileSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
        String cacheSizeText = CachePaths.getCacheSizeText();

        // The check compares formatted text, so it relies on formatSize rendering an empty
        // directory exactly as 0B.
        if ("0B".equals(cacheSize) && "0B".equals(cacheSizeText)) {
            pageView.getTitleBar().showToast(pageView.getTitleBar().getContext().getString(R.string.bzt_no_cache));
        } else {
            DialogHelper.showConfirmDialog(webView.getContext(), webView.getContext().getString(R.string.bzt_set_clear_cache_confirm),
                    String.format(webView.getContext().getString(R.string.set_clear_cache_prompt), cacheSize, cacheSizeText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the same stores, in the same order, as
                            // cleanCacheWithoutAlert, and shows a success toast instead of using
                            // the callback.
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            CachePaths.clearAll();
                            FileUtils.deleteFile(new File(webView.getContext().getCacheDir().getAbsolutePath()));
                            //删除h5缓存
                            webView.getContext().deleteDatabase("webview.db");
                            webView.getContext().deleteDatabase("webviewCache.db");
                            pageView.getTitleBar().showToast(pageView.getTitleBar().getContext().getString(R.string.set_clear_cache_success));
                        }
                    }, null);
        }

    }

    // 将证书ID记入对应的失败列表（逗号分隔，不重复）
    public static void saveUpFailed(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        // listName selects which ConfigManager key holds the list. Example: a stored "a,b" with
        // certID c becomes "a,b,c"; with certID b it stays "a,b"; an empty stored value becomes
        // just the certID.
        String certID = params.optString("certID");
        String listName = params.optString("listName");
        String failList = ConfigManager.get(listName);
        if (failList.equals("")) {
            ConfigManager.set(listName,certID);
        } else {
            // Entries must match as whole strings, so 12 is not treated as present in "112,3".
            String[] arr = failList.split(",");
            boolean hasAddInFailList = false;
            for (int i =0;i<arr.length;i++){
                if (certID.equals(arr[i]))
                {
                    hasAddInFailList = true;
                }
            }
            if (!hasAddInFailList)
            {
                failList = failList + "," + certID;
                ConfigManager.set(listName,failList);
            }
        }
    }

    // 从对应的失败列表中移除证书ID
    public static void deleteUpFailed(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        // Rebuilds the list from every entry that differs from certID, dropping all copies of it.
        // Example: "a,b,a" with certID a becomes "b", and removing the only entry stores an empty
        // string.
        String certID = params.optString("certID");
        String listName = params.optString("listName");
        String failList = ConfigManager.get(listName);
        if (failList.equals("")) {
            ConfigManager.set(listName,"");
        } else {
            String[] arr = failList.split(",");
            failList = "";
            for (int i =0;i<arr.length;i++){
                if (!certID.equals(arr[i]))
                {
                    // A separator is added only between kept entries, so no leading comma appears
                    // even when the first entry was removed.
                    if (failList.isEmpty())
                    {
                        failList = failList + arr[i];
                    }
                    else
                    {
                        failList = failList + "," + arr[i];
                    }
                }
            }
            ConfigManager.set(listName,failList);
        }
    }

    // 支付宝或微信支付
    public static void CNPay(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        // authCode is checked first, so a missing one fails before payType is looked at.
        String authCode = params.optString("authCode");
        String payType = params.optString("payType");
        String wxPayAppId = ConfigManager.get("WX_PAY_APP_ID");
        if (TextUtils.isEmpty(authCode)) {
            callback.applyFail("无法获取到正确的authCode");
            return;
        }
        // An Alipay result status of 9000 is the only outcome treated as success. Any other status
        // fails with the status, result and memo joined into one message.
        if ("ALIPAY".equals(payType)) {
            // Casting the web view's context to Activity requires the page to be hosted directly
            // in an Activity context.
            PayHelper.aliPay((Activity) webView.getContext(), authCode, new PayCallback() {
                @Override
                public void onPayResult(PayResult payResult) {
                    if ("9000".equals(payResult.getResultStatus())) {
                        callback.applySuccess();
                    } else {
                        callback.applyFail("resultStatus=" + payResult.getResultStatus() + "result=" + payResult.getResult() + "memo=" + payResult.getMemo());
                    }
                }
            });
        } else if ("WXPAY".equals(payType)) {
            // Only the WeChat branch needs the configured app id; the Alipay branch proceeds even
            // when it is empty.
            if (TextUtils.isEmpty(wxPayAppId)) {
                callback.applyFail("无法获取到正确的appId");
                return;
            }
            // The app is registered with WeChat under the configured id before PayHelper starts
            // the payment.
            IWXAPI api = WXAPIFactory.createWXAPI(webView.getContext(), wxPayAppId, true);
            api.registerApp(wxPayAppId);
            PayHelper.wxPay((Activity) webView.getContext(), wxPayAppId, authCode);
            // As with the mini program launch, the result is handed to WXPayEntryActivity through
            // this static field, which is set after the payment call returns.
            WXPayEntryActivity.callback = callback;
        } else {
            callback.applyFail("无法获取到正确的payType");
        }
    }

    /**
     * Holds the mini program page paths chosen by the ruteid switch in dzyyzzCall: QRCODE maps to
     * companyPagePath, DOWNLIST to licListDownloadPagePath and LICLIST to licenseListPagePath. The
     * fields are public and non-final, so other code can change these targets at runtime.
     */
    public static class MiniProgramPaths {
        public static String licListDownloadPagePath = "pages/main-company/company/download/licList/licList";
        public static String licenseListPagePath = "pages/login/license-list/license-list";
        public static String companyPagePath= "pages/main-company/company/company";
    }
}
