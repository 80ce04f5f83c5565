/*
 * Handles network calls from web pages through the bridge name "stream". fetch builds a GET or
 * POST okhttp Request from the page's params. uploadMultipartFile posts one file, recompressed
 * when the quality allows it, together with optional form fields as a multipart body. Both pass
 * headers and the built request to OfflineFetchManager.sendRequest and map its ResponseCallback
 * onto the bridge Callback. Only fetch lets OfflineFetchManager.handleRetry suppress a failure
 * when offline mode is requested.
 */
package com.quaralia.ejs.api;

import android.net.Uri;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;
import app.core.util.CachePaths;
import app.core.util.DateUtil;
import app.core.util.StringUtils;
import platform.frame.core.util.image.ImageCompressor;
import app.ejs.fragment.EjsPageView;
import app.webclient.OfflineFetchManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * @description 该类用于处理app接口的逻辑的调用
 */
public class StreamApi implements IBridgeImpl {
    /**
     * 注册的类名
     */
    public static String RegisterName = "stream";

    /**
     * 对应ios或者js端的互调用,fetch 请求
     */
    public static void fetch(final EjsPageView page, final EJSWebView webView, final JSONObject params, final Callback callback) {
        final String url = params.optString("url");
        String method = params.optString("method");

        // offlineMode is true only when the param equals "true" ignoring case. offlineInterval
        // falls back to 300 (5 * 60) and is saved before the method is checked, so even a rejected
        // call updates it.
        boolean offlineMode = Boolean.TRUE.toString().equalsIgnoreCase(params.optString("offlineMode"));
        int offlineInterval = StringUtils.toIntWithDefault(params.optString("offlineInterval"), 5 * 60);
        OfflineFetchManager.saveOfflineInterval(offlineInterval);

        JSONObject headers = params.optJSONObject("headers");
        String body = params.optString("body");

        // The comparison is case-sensitive, so "get" or a missing method (optString gives "") ends
        // in applyFail without any request.
        if (!method.equals("GET") && !method.equals("POST")) {
            if (callback != null) {
                callback.applyFail("method必须是GET或者POST");
            }
            return;
        }

        Request.Builder request = new Request.Builder();

        request.url(url);

        if (method.equals("GET")) {
            request.get();
        } else {


            // The body is URL-decoded before sending, so the page is expected to percent-encode
            // it. The content type comes from headers through resolveMediaType, with
            // ApiClient.DEFAULT_MEDIA_TYPE as the fallback.
            RequestBody requestBody = RequestBody.create(
                    OfflineFetchManager.resolveMediaType(headers, ApiClient.DEFAULT_MEDIA_TYPE),
                    URLDecoder.decode(body));
            request.post(requestBody);
        }
        ResponseCallback<Map<String, Object>> requestCallback = new ResponseCallback<Map<String, Object>>() {
            @Override
            public void onResponse(Map<String, Object> body) {
                if (callback != null) {
                    callback.applySuccess(body);
                }
            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject errObject) {
                // When handleRetry returns true, the failure is handled by OfflineFetchManager,
                // and the page's callback is not called here.
                boolean retry = OfflineFetchManager.handleRetry(code, offlineMode, params);
                if (retry) {
                    return;
                }
                if (callback != null) {
                    callback.applyFail(errMsg);
                }
            }
        };

        OfflineFetchManager.sendRequest(headers, request, requestCallback);
    }

    /**
     * 已废弃的文件上传接口
     */
    @Deprecated
    public static void uploadFile(final EjsPageView page, final EJSWebView webView, final JSONObject params, final Callback callback) {
        callback.applyFail("此上传功能已废弃！");
    }


    /**
     * 对应ios或者js端的互调用,自动控制参数的赋值与传递 多媒体文件上传接口
     */
    public static void uploadMultipartFile(final EjsPageView page, final EJSWebView webView, final JSONObject params, final Callback callback) {
        String url = params.optString("url");
        JSONObject headers = params.optJSONObject("headers");
        JSONObject file = params.optJSONObject("file");
        JSONObject dataForm = params.optJSONObject("dataForm");

        String name = file.optString("name");
        String path = file.optString("path");
        String mediaType = file.optString("mediaType");
        String fileName = file.optString("fileName");

        // The raw file name inside the url is replaced by its URI-encoded form, for example "a
        // b.jpg" becomes "a%20b.jpg".
        url = url.replace(fileName, Uri.encode(fileName));

        File tempFile = new File(path);
        if (!tempFile.exists()) {
            callback.applyFail("file path is not exist");
            return;
        }

        // The compressed copy is written to the cache temp directory under a timestamp-based name
        // ending in "s.jpg", and the directory is created first if it is missing.
        String tempFileName = DateUtil.format2(new Date(), "yyyyMMddHHmss") + "s.jpg";
        File tempFileDir = new File(CachePaths.getTempDir());
        if (!tempFileDir.exists()) {
            tempFileDir.mkdirs();
        }

        // Quality defaults to 70, and only values 1 to 99 trigger compression. If compression
        // returns no existing file, the original file at path is uploaded.
        int quality = StringUtils.toIntWithDefault(params.optString("quality", "70"), 70);
        if (quality > 0 && quality < 100) {
            File newFile = ImageCompressor.compress(path, new File(tempFileDir, tempFileName).getPath(), 720, quality);
            if (newFile != null && newFile.exists()) {
                tempFile = newFile;
            }
        }
        Request.Builder request = new Request.Builder();
        request.url(url);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The multipart type is taken from headers when resolveMediaType finds one, otherwise it
        // is MultipartBody.FORM.
        builder.setType(OfflineFetchManager.resolveMediaType(headers,MultipartBody.FORM));
        // The part name and file name are URI-encoded, and the file part uses the mediaType given
        // by the page.
        builder.addFormDataPart(Uri.encode(name), Uri.encode(fileName),
                RequestBody.create(MediaType.parse(mediaType), tempFile));

        // dataForm entries, if present, are added as plain text parts after the file part, each
        // value taken through optString.
        if (dataForm != null) {
            Iterator<String> keys = dataForm.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = dataForm.optString(key);
                builder.addFormDataPart(key, value);
            }
        }

        request.post(builder.build());

        ResponseCallback<Map<String, Object>> requestCallback = new ResponseCallback<Map<String, Object>>() {
            @Override
            public void onResponse(Map<String, Object> body) {
                if (callback != null) {
                    callback.applySuccess(body);
                }
            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject errObject) {
                // Unlike fetch, upload failures are never retried and always reach the page when a
                // callback is given.
                if (callback != null) {
                    callback.applyFail(errMsg);
                }
            }
        };

        OfflineFetchManager.sendRequest(headers,request, requestCallback);
    }
}
