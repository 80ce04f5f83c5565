/*
 * Static helpers that each build a small JSON request body and pass its string form to an
 * ISystemApi proxy, returning the RxJava Observable that the proxy call yields. Every method first
 * asks ServiceCreator for a proxy bound to the base URL from getPlatformRestUrl. Some methods use
 * createPreLoginService and the rest use createService. When the proxy comes back null, the method
 * returns null instead of an Observable, so callers must null-check before subscribing. The
 * crash-log upload differs from the rest: it writes the log to a file through errorLogFilePath and
 * then posts device metadata and that file as multipart parts. The class keeps no state of its
 * own; session values are read from AppSession on each call.
 */
package com.quaralia.app.restapi;

import android.net.Uri;
import android.os.Build;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.cert.jsbridge.AppHelper;
import app.core.context.AppContext;
import frame.mobile.core.net.ServiceCreator;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import mobile.framework.core.util.device.ScreenUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Has no fields, and every method creates a fresh proxy per call, so methods can be called in any
 * order without setup beyond a valid AppSession.
 */
public class SystemApiCall {

    /**
     * 查询卡片所有可操作的应用
     */
    public static Observable<BaseData<JsonObject>> getCardApplications(CardDetailBean cardDetailBean) {
        // A null proxy is not turned into an error Observable; the null is handed straight back to
        // the caller.
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        // If the card or its cardguid is null, no property is added and the body is the empty
        // object. Otherwise a cardguid starting with the app_center string resource sends an empty
        // portalcardguid, and any other cardguid sends the card's rowguid rather than the cardguid
        // itself.
        if (null != cardDetailBean && null != cardDetailBean.getCardguid()) {
            if (cardDetailBean.getCardguid().startsWith(FrmApplication.getInstance().getString(R.string.app_center))) {
                params.addProperty("portalcardguid", "");
            }
            else {
                params.addProperty("portalcardguid", cardDetailBean.getRowguid());
            }
        }

        // Serialized with Gson's JsonObject.toString, for example {"portalcardguid":""} for an
        // app-center card.
        return systemApi.getCardApplications(params.toString());
    }

    /**
     * 获取服务器栏目
     */
    public static Observable<BaseData<JsonObject>> getPortal(String tabGuid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("tabguid", tabGuid);

        return systemApi.getPortal(params.toString());
    }

    /**
     * 获取tab列表
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        // The endpoint takes no parameters, but a body string is still needed, so the empty object
        // "{}" is sent.
        return systemApi.getTabList(new JsonObject().toString());
    }

    /**
     * 同步卡片排序
     */
    public static Observable<BaseData<JsonObject>> orderMyCard(String orderresult, String protalguid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        // The argument named protalguid is sent under the key portalguid, alongside the order
        // string as given.
        params.addProperty("portalguid", protalguid);
        params.addProperty("orderresult", orderresult);
        return systemApi.orderMyCard(params.toString());
    }

    /**
     * 添加我的应用
     */
    public static Observable<BaseData<JsonObject>> addApplication(String moduleguid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        // Uses the inverted null check, but the outcome matches the other methods: no proxy means
        // a null return.
        if (null != systemApi) {
            JsonObject params = new JsonObject();
            // The module guid is sent under the key applicationguid; delApplication uses the same
            // key.
            params.addProperty("applicationguid", moduleguid);
            return systemApi.addMyApplication(params.toString());
        }
        return null;
    }

    /**
     * 删除我的应用
     */
    public static Observable<BaseData<JsonObject>> delApplication(String moduleguid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null != systemApi) {
            JsonObject params = new JsonObject();
            params.addProperty("applicationguid", moduleguid);
            return systemApi.delMyApplication(params.toString());
        }
        return null;
    }

    /**
     * 查询所有可操作的应用
     */
    public static Observable<BaseData<JsonObject>> getAllApplication(int pageSize, int pageIndex, String keyword) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null != systemApi) {
            JsonObject params = new JsonObject();
            // The two ints become JSON numbers, not strings: pageSize 20 and pageIndex 1 give
            // {"pagesize":20,"pageindex":1,"keyword":...}.
            params.addProperty("pagesize",pageSize);
            params.addProperty("pageindex",pageIndex);
            params.addProperty("keyword",keyword);
            return systemApi.getAllApplication(params.toString());
        }
        return null;
    }

    /**
     * 获取应用启动参数
     */
    public static Observable<BaseData<JsonObject>> getAppStartParams() {
        // Obtained through createPreLoginService, and the body uses only values already held in
        // AppSession: the app key as appguid and the platform type.
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("platform", AppSession.getInstance().getPlatformType());
        return systemApi.getAppStartParams(params.toString());
    }

    /**
     * 上报应用热启动
     */
    public static Observable<BaseData<JsonObject>> appHotStart() {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        // Unlike the other calls, the device info string from ScreenUtil is passed as the argument
        // itself, not wrapped in a JSON object.
        return systemApi.appHotStart(ScreenUtil.getDeviceInfo());
    }

    /**
     * 校验登录账号
     */
    public static Observable<BaseData<JsonObject>> checkLoginId(String loginId) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        // The device info is sent with the login id, so the server sees which device is checking
        // the account.
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        params.addProperty("loginid", loginId);
        return systemApi.checkLoginId(params.toString());
    }

    /**
     * 验证短信验证码
     */
    public static Observable<BaseData<JsonObject>> verifySms(String loginId, String sms) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        // The code goes under the key sms; smsLogin, changePasswordBySms and addReliableBySms
        // reuse that key.
        params.addProperty("loginid", loginId);
        params.addProperty("sms", sms);
        return systemApi.verifySms(params.toString());
    }

    /**
     * 校验密码
     */
    public static Observable<BaseData<JsonObject>> checkPassword(String password) {
        // Goes through createService, not createPreLoginService, unlike the SMS and face login
        // calls.
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("password", password);
        return systemApi.checkPassword(params.toString());
    }

    /**
     * 发送短信验证码
     */
    public static Observable<BaseData<JsonObject>> sendSmsCode(String loginId) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        return systemApi.sendSmsCode(params.toString());
    }

    /**
     * 短信登录
     */
    public static Observable<BaseData<JsonObject>> smsLogin(String loginId, String smsCode) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        params.addProperty("sms", smsCode);
        // Same body as verifySms plus deviceinfo.
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        return systemApi.smsLogin(params.toString());
    }

    /**
     * 短信修改密码
     */
    public static Observable<BaseData<JsonObject>> changePasswordBySms(String loginId, String smsCode, String password) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        params.addProperty("sms", smsCode);
        // The new password is passed through as given, next to the SMS code that authorizes the
        // change.
        params.addProperty("password", password);
        return systemApi.changePasswordBySms(params.toString());
    }

    /**
     * 短信加深信任设备
     */
    public static Observable<BaseData<JsonObject>> addReliableBySms(String loginId, String smsCode) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        params.addProperty("sms", smsCode);
        // Same three keys as smsLogin; only the target endpoint differs.
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        return systemApi.addReliableBySms(params.toString());
    }

    /**
     * 人脸登录
     */
    public static Observable<BaseData<JsonObject>> faceLogin(String loginId, String facefeature) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        // The face feature string is sent unchanged, together with the login id and device info.
        params.addProperty("facefeature", facefeature);
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        return systemApi.faceLogin(params.toString());
    }

    /**
     * 人脸加深信任设备
     */
    public static Observable<BaseData<JsonObject>> addReliableByFace(String loginId, String facefeature) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        params.addProperty("facefeature", facefeature);
        // Body matches faceLogin; only the endpoint differs.
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        return systemApi.addReliableByFace(params.toString());
    }

    /**
     * 绑定人脸
     */
    public static Observable<BaseData<JsonObject>> registerFace(String facefeature, String name) {
        // Uses createService, while faceLogin and addReliableByFace use createPreLoginService.
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("facefeature", facefeature);
        params.addProperty("name", name);
        return systemApi.registerFace(params.toString());
    }

    /**
     * 解绑人脸
     */
    public static Observable<BaseData<JsonObject>> deleteFace() {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        // Takes no parameters and sends "{}".
        return systemApi.deleteFace(new JsonObject().toString());
    }

    /**
     * 设备码加深信任设备
     */
    public static Observable<BaseData<JsonObject>> addReliableByDeviceCode(String loginId, String code) {
        ISystemApi systemApi = ServiceCreator.createPreLoginService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        // The value goes under the key code, alongside loginid and deviceinfo.
        params.addProperty("code", code);
        params.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        return systemApi.addReliableByDeviceCode(params.toString());
    }

    /**
     * Uses createService and sends "{}".
     */
    public static Observable<BaseData<JsonObject>> getDeviceCode() {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        return systemApi.getDeviceCode(new JsonObject().toString());
    }

    /**
     * 快速导航
     */
    public static Observable<BaseData<JsonObject>> getAppQuickStart() {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        // Takes no parameters and sends "{}".
        return systemApi.getAppQuickStart(new JsonObject().toString());
    }

    /**
     * 获取可操作的卡片
     */
    public static Observable<BaseData<JsonObject>> getCanOperateCard(String portalguid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        // Sends only the portal guid.
        params.addProperty("portalguid", portalguid);
        return systemApi.getCanOperateCard(params.toString());
    }

    /**
     * 获取卡片数据
     */
    public static Observable<BaseData<JsonObject>> getCardByProtalGuid(String portalguid, String tabguid) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        // Sends both the portal guid and the tab guid.
        params.addProperty("portalguid", portalguid);
        params.addProperty("tabguid", tabguid);
        return systemApi.getCardByProtalGuid(params.toString());
    }

    /**
     * 检查版本更新
     */
    public static Observable<BaseData<UpdateBean>> update() {
        // Unlike the other methods, the response is typed as BaseData<UpdateBean> rather than a
        // raw JsonObject.
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);
        if (null == systemApi) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("platform", AppSession.getInstance().getPlatformType());
        // Only the platform type from AppSession is sent.
        return systemApi.update(params.toString());
    }

    /**
     * 上传崩溃日志
     */
    public static Observable<BaseData<JsonObject>> uploaderrorlog(Map<String,String> params) {
        ISystemApi systemApi = ServiceCreator.createService(getPlatformRestUrl(), ISystemApi.class);

        if (null == systemApi) {
            return null;
        }

        // The millisecond timestamp becomes the crash file name. Two uploads in the same
        // millisecond get the same name, so the second write replaces the first file's content.
        String fileID = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

        JsonObject paramJson = new JsonObject();
        // Device metadata is gathered into one JSON object, which is later sent as its own form
        // part next to the file.
        paramJson.addProperty("deviceid", ScreenUtil.getDeviceId(AppContext.getContext()));
        paramJson.addProperty("devicemodel", Build.MODEL);
        paramJson.addProperty("devicename", Build.DEVICE);
        paramJson.addProperty("manufacturer", Build.MANUFACTURER);
        paramJson.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        paramJson.addProperty("systemname", "Android");
        paramJson.addProperty("appversion", AppHelper.getDeviceId());
        paramJson.addProperty("platform", AppSession.getInstance().getPlatformType());

        // The map must be non-null. A missing "log" entry makes log.getBytes throw inside
        // errorLogFilePath's try, and that method then returns null.
        File file = errorLogFilePath(fileID, params.get("log"));

        // No file means no upload, and the caller gets null, just as when the proxy is missing.
        if (file == null) {
            return null;
        }

        // The file body is built from the file on disk, so it must exist until the request is
        // sent.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The metadata JSON is URI-encoded before it becomes a form part. The file goes as a part
        // named "file" carrying the crash file's name, for example fileID.crash.
        return systemApi.uploaderrorlog(RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(paramJson.toString())),MultipartBody.Part.createFormData("file", file.getName(), requestFile));
    }

    /**
     * 将日志写入崩溃目录下的文件，内容为空或写入失败时返回 null
     */
    public static File errorLogFilePath(String fileID, String log) {
        // The Crash folder is built by plain string concatenation onto the cache base dir and
        // created on demand.
        File file = new File(CachePaths.getBaseDir() + "Crash/");
        if (!file.exists()) file.mkdirs();
        try {
            // getBytes uses the platform default charset. An empty log returns null before any
            // crash file is created, so zero-byte files are never written.
            byte[] content = log.getBytes();
            if (content.length == 0) return null;
            // The file is named from the caller's fileID with the .crash extension.
            File crashFilePath = new File(file.getPath() + "/" + fileID + ".crash");
            if (!crashFilePath.exists()) crashFilePath.createNewFile();
            // FileOutputStream truncates any existing content, and the finally block closes the
            // stream even if the write throws.
            FileOutputStream out = new FileOutputStream(crashFilePath);
            try {
                out.write(content);
            } finally {
                out.close();
            }
            return crashFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Ensures the base URL ends with a slash so that relative endpoint paths resolve under it. For
     * example, "host/rest" becomes "host/rest/", while "host/rest/" is returned unchanged. The
     * session's platform URL must be non-null, because endsWith is called on it directly.
     */
    public static String getPlatformRestUrl() {
        String baseUrl = AppSession.getInstance().getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            return baseUrl + "/";
        }
        return baseUrl;
    }

}
