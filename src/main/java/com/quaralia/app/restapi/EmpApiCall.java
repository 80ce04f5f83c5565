/*
 * Builds the app's requests to the platform endpoints declared in IEmpApi. Each request method
 * creates a Retrofit client for one of two base URLs derived from the session's platform URL, and
 * returns null when no client is created. It then packs its arguments together with session and
 * device values into a JSON object and passes the JSON text to the interface method as the params
 * value. The crash-log upload first writes the log text to a file through errorLogFilePath and
 * sends that file as a multipart part. No request runs here; the returned Observable performs the
 * call when it is subscribed.
 */
package com.quaralia.app.restapi;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.frame.core.net.ApiClient;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.CachePaths;
import mobile.framework.core.util.device.ScreenUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 与emp相关接口调用
 */
public class EmpApiCall {
    /**
     * {@link IEmpApi#update(String)}
     */
    public static Observable<BaseData<UpdateBean>> update() {
        // Unlike the token-URL methods, this uses createBasicApi with the plain platform URL from
        // getBaseUrl.
        IEmpApi iEmpApi = ApiClient.createBasicApi(getBaseUrl(),
                IEmpApi.class);
        // Callers get null instead of an Observable when no client exists, so they must check
        // before subscribing.
        if (iEmpApi == null) {
            return null;
        }

        JsonObject json = new JsonObject();
        json.addProperty("appguid", AppSession.getInstance().getAppKey());
        json.addProperty("platform", AppSession.getInstance().getPlatformType());
        return iEmpApi.update(json.toString());
    }


    /**
     * {@link IEmpApi#addReliableDevice(String)}
     */
    public static Observable<BaseData<JsonObject>> addReliableDevice(String code) {
        // The client is built for getBaseUrlToken, the sibling "frame/" path, not for the platform
        // URL itself.
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrlToken(),
                IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("appversion", AppUtils.getVersionName(AppContext.getContext()));
        // The same manufacturer-and-model string is sent under both devicedetailinfo and
        // deviceInfo.
        jsonObject.addProperty("devicedetailinfo", Build.MANUFACTURER + " " + Build.MODEL);
        jsonObject.addProperty("appguid", AppSession.getInstance().getAppKey());
        jsonObject.addProperty("deviceId", ScreenUtil.getDeviceId(AppContext.getContext()));
        jsonObject.addProperty("deviceInfo", Build.MANUFACTURER + " " + Build.MODEL);
        return iEmpApi.addReliableDevice(jsonObject.toString());
    }

    /**
     * {@link IEmpApi#checkMobileVersion(String)}
     */
    public static Observable<BaseData<JsonObject>> checkMobileVersion(String mobileVersion) {
        IEmpApi iEmpApi = ApiClient.createBasicApi(getBaseUrl(),
                IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobileversion", mobileVersion);
        return iEmpApi.checkMobileVersion(jsonObject.toString());
    }


    /**
     * {@link IEmpApi#checkUser(String)}
     */
    public static Observable<BaseData<JsonObject>> checkUser(String displayname) {
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrlToken(),
                IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject element = new JsonObject();
        // The device detail is the Bluetooth adapter's name; with no adapter or no name, a
        // localized string resource is sent instead.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name;
        if (adapter != null && adapter.getName() != null) {
            name = adapter.getName();
        } else {
            name = AppContext.getContext().getString(ResManager.getStringInt("main_unknown"));
        }
        element.addProperty("devicedetailinfo", name);
        element.addProperty("displayname", displayname);
        element.addProperty("deviceid", ScreenUtil.getDeviceId(AppContext.getContext()));
        element.addProperty("appguid", AppSession.getInstance().getAppKey());
        element.addProperty("appversion", AppUtils.getVersionName(AppContext.getContext()));
        // Unlike addReliableDevice, deviceinfo here also carries the Android release string after
        // the model.
        element.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        return iEmpApi.checkUser(element.toString());
    }

    /**
     * Writes logStr to "<name>.crash" under a "Crash/" directory appended to the cache base path.
     * It returns that file, or null when the log is empty or any step throws. A null logStr fails
     * in getBytes and ends in the catch, so it also yields null.
     */
    public static File errorLogFilePath(String fileName, String logStr) {
        File file = new File(CachePaths.getBaseDir() + "Crash/");// 在指定的文件夹中创建文件
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // getBytes uses the platform default charset; the check below rejects an empty string
            // before any file is created.
            byte[] bytes = logStr.getBytes();
            if (0 == bytes.length) {
                return null;
            }
            File logFile = new File(file.getPath() + "/" + fileName + ".crash");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // The stream opens in overwrite mode, so an existing file of the same name is
            // truncated; try-with-resources closes it even if the write fails.
            try (FileOutputStream outputStream = new FileOutputStream(logFile)) {
                outputStream.write(bytes);
            }
            return logFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * {@link IEmpApi#uploaderrorlog(RequestBody, MultipartBody.Part)}
     */
    public static Observable<BaseData<JsonObject>> uploaderrorlog(
            Map<String, String> map) {
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrl(), IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        // The name is 17 digits (4 year, 2 each for month, day, hour, minute and second, 3
        // milliseconds), so uploads made within the same millisecond share a file name.
        SimpleDateFormat logFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String logFileName = logFormat.format(new Date());
        // optString returns an empty string for any key that is absent from the user info.
        JSONObject userInfo = AppSession.getInstance().getUserInfo();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", AppSession.getInstance().getAppKey());
        jsonObject.addProperty("appversion", AppUtils.getVersionName(AppContext.getContext()));
        jsonObject.addProperty("systemversion", android.os.Build.VERSION.RELEASE);
        jsonObject.addProperty("devicemodel", android.os.Build.MODEL);
        jsonObject.addProperty("manufacturer", Build.MANUFACTURER);
        jsonObject.addProperty("userguid", userInfo.optString("userguid"));
        jsonObject.addProperty("loginid", userInfo.optString("loginid"));
        jsonObject.addProperty("displayname", userInfo.optString("displayname"));
        jsonObject.addProperty("filename", logFileName + ".crash");
        jsonObject.addProperty("contenttype", ".crash");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // map "time" must match yyyy-MM-dd HH:mm:ss; it is sent as epoch milliseconds in
        // createdate.
        Date dateObj = timeFormat.parse(map.get("time"), new ParsePosition(0));
        jsonObject.addProperty("createdate", dateObj.getTime());
        // The file is written before the request is built, and a null result aborts the upload
        // with null, the same as a missing client.
        File file = errorLogFilePath(logFileName, map.get("log"));
        if (file == null) {
            return null;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        // The form field name and the file name are both the generated "<timestamp>.crash" name.
        MultipartBody.Part part = MultipartBody.Part.createFormData(file.getName(), file.getName(), fileBody);
        // The JSON goes as a text/plain part named params, next to the file part.
        return iEmpApi.uploaderrorlog(RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString()), part);
    }


    /**
     * {@link IEmpApi#getAppParams(String)}
     */
    public static Observable<BaseData<JsonObject>> getAppConfig() {
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrl(), IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("appguid", AppSession.getInstance().getAppKey());
        return iEmpApi.getAppParams(object.toString());
    }


    /**
     * {@link IEmpApi#feedback(String)}
     */
    public static Observable<BaseData<JsonObject>> feedback(String content) {
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrl(), IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // Both userid and displayname are read from the session's user info on each call.
        json.addProperty("userid", AppSession.getInstance().getUserInfo().optString("userguid"));
        json.addProperty("content", content);
        json.addProperty("appguid", AppSession.getInstance().getAppKey());
        json.addProperty("deviceinfo", ScreenUtil.getDeviceInfo());
        json.addProperty("displayname", AppSession.getInstance().getUserInfo().optString("displayname"));
        return iEmpApi.feedback(json.toString());
    }


    /**
     * {@link IEmpApi#modulelist(String)}
     */
    public static Observable<BaseData<JsonObject>> getModuleList() {
        // The module list, like addReliableDevice and checkUser, goes to the "frame/" base URL.
        IEmpApi iEmpApi = ApiClient.createApi(getBaseUrlToken(),
                IEmpApi.class);
        if (iEmpApi == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", AppSession.getInstance().getAppKey());
        jsonObject.addProperty("platform", AppSession.getInstance().getPlatformType());
        return iEmpApi.modulelist(jsonObject.toString());
    }

    /**
     * Adds a trailing slash when it is missing, for example "a/b/rest" becomes "a/b/rest/",
     * because Retrofit resolves the relative endpoint paths against the last slash.
     */
    public static String getBaseUrl() {
        String pfUrl = AppSession.getInstance().getPlatformUrl();
        if (!pfUrl.endsWith("/")) {
            pfUrl = pfUrl + "/";
        }
        return pfUrl;
    }

    /**
     * Replaces the last path segment with "frame/": "a/b/rest/" is trimmed to "a/b/rest", cut at
     * its last slash to "a/b", and then becomes "a/b/frame/". The platform URL must still contain
     * a slash after trimming, or substring receives -1 and throws.
     */
    public static String getBaseUrlToken() {
        String pfUrl = AppSession.getInstance().getPlatformUrl();
        if (pfUrl.endsWith("/")) {
            pfUrl = pfUrl.substring(0, pfUrl.lastIndexOf("/"));
        }
        pfUrl = pfUrl.substring(0, pfUrl.lastIndexOf("/")) + "/frame/";
        return pfUrl;
    }

}
