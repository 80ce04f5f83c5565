/*
 * Serves a web page's file requests through the JavaScript bridge: each static method takes the
 * page fragment, its web view, the JSON parameters and a callback, reads its parameters and
 * reports through applySuccess or applyFail. Copy, delete, size, open and rename first pass the
 * same storage-permission guard, then work on local paths with java.io.File and FileUtils. A
 * download either runs in this process with okdownload, with a listener that can restart the task
 * on one connection, or is handed to a provider through BridgeDispatcher. report writes a log
 * record through another provider, while screenShot and selectFile pass the callback to components
 * that deliver the result later.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.core.util.AppSession;
import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;
import app.core.file.FileUtils;
import app.framework.core.util.device.IntentUtil;
import app.core.util.CachePaths;
import midevik.applet.host.AppletActivityManager;
import app.webclient.WebConstants;
import app.ejs.fragment.EjsPageView;
import app.frame.ejs.screenshot.ScreenCapture;
import app.bridge.dispatch.BridgeDispatcher;
import navbar.PageControl;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件api
 *
 */
public class IOApi implements IBridgeImpl {

    public static String RegisterName = "io";

    /**
     * 文件操作-复制文件
     */
    public static void copyFile(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // Without storage permission, the permission request is started and the call fails at once
        // with a localized message; the grant does not resume this call, so the page must call
        // again after it is granted. The same guard opens each storage method below.
        if (!IntentUtil.hasPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE)) {
            IntentUtil.requestPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE, IntentUtil.PERMISSION_REQUEST_CODE);
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = jsonObject.optString("path");
        String newPath = jsonObject.optString("newPath");
        File file = new File(path);
        // Only the source is checked; newPath goes as is to FileUtils.copyFile, and any
        // IOException it throws becomes the failure message.
        if (!file.exists()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        } else {
            try {
                // 完成复制
                FileUtils.copyFile(path, newPath);
                callback.applySuccess();
            } catch (IOException e) {
                e.printStackTrace();
                callback.applyFail(e.getMessage());
            }
        }
    }

    /**
     * 文件操作-删除文件
     */
    public static void deleteFile(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (!IntentUtil.hasPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE)) {
            IntentUtil.requestPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE, IntentUtil.PERMISSION_REQUEST_CODE);
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String path = jsonObject.optString("path");
        // No existence check comes before the delete, and success is reported as soon as
        // FileUtils.deleteFile returns.
        File f = new File(path);
        FileUtils.deleteFile(f);
        callback.applySuccess();
    }

    /**
     * 下载文件
     */
    public static void downloadFile(final EjsPageView fragment, final EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String url = jsonObject.optString("url");
        // previewUrl is read only when the key is present, so a missing key becomes an empty
        // string; each flag below counts as true only for the exact string "1".
        final String previewUrl = jsonObject.has("previewUrl") ? jsonObject.optString("previewUrl") : "";
        final String fileName = jsonObject.optString("fileName");
        final String reDownloaded = jsonObject.optString("reDownloaded");
        final boolean redownloaded = "1".equals(reDownloaded);
        final boolean isBackground = "1".equals(jsonObject.optString("isBackground"));
        final boolean defaultStart = "1".equals(jsonObject.optString("defaultStart"));
        final boolean openAfterComplete = "1".equals(jsonObject.optString("openAfterComplete"));

        if (TextUtils.isEmpty(url)) {
            callback.applyFail("地址不能为空");
            return;
        }
        // Only URLs that URLUtil accepts as network URLs (http or https) pass; anything else fails
        // with an empty message.
        if (!URLUtil.isNetworkUrl(url)) {
            callback.applyFail("");
            return;
        }

        // An empty fileName leaves realFileName empty, and it is passed on that way to the
        // downloader or the provider.
        String realFileName = "";
        if (!TextUtils.isEmpty(fileName)) {

            realFileName = fileName;

            // 文件名过长时截断，保留后缀
            int dotIndex = fileName.lastIndexOf(".");
            String name = dotIndex >= 0 ? fileName.substring(0, dotIndex) : "";
            // name is the part before the last dot, or empty when there is no dot, so truncation
            // only happens when a name has a dot and more than 40 characters before it. For
            // example, a 50-character base plus ".pdf" becomes its first 40 characters plus
            // ".pdf".
            if (name.length() > 40) {
                realFileName = fileName.substring(0, 40) + fileName.substring(dotIndex);
            }
            // A slash would act as a path separator in the saved name, so each one becomes a
            // colon.
            realFileName = realFileName.replace("/", ":");
        }

        // When isBackground is "1", the file downloads in this process into the attachment cache
        // directory; otherwise the job goes to the workplatform provider further down.
        if (isBackground) {
            Map<String, List<String>> header = new HashMap<>();
            List<String> auth = new ArrayList<>();
            auth.add(ApiClient.getAuthToken());
            List<String> client = new ArrayList<>();
            client.add("EpointMobile/Platform_ANDROID");
            // 令牌只发往平台自己的主机
            if (TextUtils.equals(JSBridgeAuth.getDomain(url), JSBridgeAuth.getDomain(AppSession.getInstance().getPlatformUrl()))) {
                header.put("Authorization", auth);
            }
            // The User-Agent header is sent with every background request, whatever the host.
            header.put("User-Agent", client);

            final String fileSaveDir = CachePaths.getAttachDir();
            DownloadTask.Builder builder = new DownloadTask.Builder(url, fileSaveDir, realFileName);
            // Progress callbacks come at least 150 ms apart.
            builder.setMinIntervalMillisCallbackProcess(150);
            // Unless reDownloaded is "1", a task whose file is already complete ends without
            // downloading again.
            builder.setPassIfAlreadyCompleted(!redownloaded);
            builder.setHeaderMapFields(header);
            // The task is held in a one-element array so the anonymous listener, which can only
            // capture effectively final locals, can swap in a rebuilt task and later cancel or
            // re-enqueue the current one.
            final DownloadTask[] task = {builder.build()};
            task[0].enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
                // The progress and connection callbacks are left empty; the page learns only the
                // final outcome, from taskEnd.
                @Override
                public void infoReady(DownloadTask downloadTask, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean b, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void connectStart(DownloadTask downloadTask, int i, Map<String, List<String>> map) {

                }

                @Override
                public void progressBlock(DownloadTask downloadTask, int i, long l, SpeedCalculator speed) {

                }

                @Override
                public void connectTrialEnd(DownloadTask downloadTask, int responseCode, Map<String, List<String>> headerFields) {
                    super.connectTrialEnd(downloadTask, responseCode, headerFields);

                    // A task already forced to one connection is left alone, which keeps the
                    // single-connection retry from taskEnd from being cancelled again.
                    if (downloadTask.getSetConnectionCount() != null && downloadTask.getSetConnectionCount() == 1) {
                        return;
                    }

                    // 响应头中带有 content-range 且包含总长度时才视为支持断点续传
                    boolean support = false;
                    // The string test over the whole map skips the key loop when no such header
                    // exists; the key is matched ignoring case because HTTP header names are
                    // case-insensitive.
                    if (headerFields.toString().toLowerCase().contains("content-range")) {
                        for (String key : headerFields.keySet()) {
                            if ("content-range".equalsIgnoreCase(key)) {

                                List<String> values = headerFields.get(key);
                                for (String value : values) {
                                    if (value.contains("/")) {
                                        support = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    if (!support) {
                        // The tag marks this cancel as a planned restart, so taskEnd retries with
                        // a single connection instead of treating it as an ordinary cancel.
                        downloadTask.setTag("redownload");
                        downloadTask.cancel();
                    }
                }

                @Override
                public void connectEnd(DownloadTask downloadTask, int i, int i1, Map<String, List<String>> map) {

                }

                @Override
                public void blockEnd(DownloadTask downloadTask, int i, com.liulishuo.okdownload.core.breakpoint.BlockInfo info, SpeedCalculator speed) {

                }

                @Override
                public void progress(DownloadTask downloadTask, long l, SpeedCalculator speed) {

                }

                @Override
                public void taskStart(DownloadTask downloadTask) {

                }

                @Override
                public void taskEnd(DownloadTask downloadTask, EndCause cause, Exception e, SpeedCalculator speed) {
                    // 不支持断点续传而被取消的任务：清除断点记录后以单连接重新下载
                    if (downloadTask.getTag() != null && TextUtils.equals("redownload", downloadTask.getTag().toString())) {
                        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
                        com.liulishuo.okdownload.OkDownload.with().breakpointStore().remove(downloadTask.getId());
                        // The stored breakpoint was just removed, so the rebuilt task does not
                        // resume from block data of the multi-connection attempt; reusing this
                        // listener means the page's callback still gets the final result.
                        DownloadTask.Builder newBuilder = downloadTask.toBuilder();
                        newBuilder.setConnectionCount(1);
                        task[0] = newBuilder.build();
                        task[0].removeTag();
                        task[0].enqueue(this);
                        return;
                    }

                    final File file = downloadTask.getFile();
                    // Clearing the tag keeps a later end of this task from being taken as another
                    // restart.
                    downloadTask.setTag(null);
                    if (cause == EndCause.COMPLETED) {

                        Map<String, Object> map = new HashMap<>();
                        // On success the page gets the absolute path, or an empty string if the
                        // task has no file.
                        map.put("filePath", file != null ? file.getAbsolutePath() : "");
                        callback.applySuccess(map);

                        if (openAfterComplete && file != null
                                && file.exists()) {

                            // Opening needs an activity: the navigation helper's activity is tried
                            // first, then the web view's context, then the first activity from
                            // AppContext that is not finishing; if none is found, the file is not
                            // opened.
                            Activity activity = null;
                            PageControl controller = fragment.getNavigationHelper();
                            if (controller != null) {
                                activity = controller.getActivity();
                            } else {
                                Context context = webView.getContext();
                                if (context instanceof Activity) {
                                    activity = (Activity) context;
                                }
                            }
                            if (activity == null || activity.isFinishing()) {
                                List<Activity> list = AppContext.getContext().getActivities();
                                for (Activity tempAct : list) {
                                    if (tempAct == null || tempAct.isFinishing()) {
                                        continue;
                                    }
                                    activity = tempAct;
                                    break;
                                }
                            }
                            if (activity != null && !activity.isFinishing()) {
                                FileUtils.openFile(activity, file);
                            }
                        }
                    } else if (cause == EndCause.SAME_TASK_BUSY) {

                        // SAME_TASK_BUSY ends this task because an identical task is already
                        // active; the partial file is deleted, and the current task is cancelled
                        // and queued again with this listener.
                        File oldFileForBreakpoint = downloadTask.getFile();
                        if (oldFileForBreakpoint != null && oldFileForBreakpoint.exists()) {
                            oldFileForBreakpoint.delete();
                        }

                        task[0].cancel();
                        task[0].removeTag();
                        task[0].enqueue(this);
                    } else if (cause == EndCause.CANCELED) {

                        // A cancel that is not a planned restart only deletes the partial file; no
                        // callback reaches the page.
                        File oldFileForBreakpoint = downloadTask.getFile();
                        if (oldFileForBreakpoint != null && oldFileForBreakpoint.exists()) {
                            oldFileForBreakpoint.delete();
                        }
                    } else {
                        // Any other end cause, such as an error, fails with the cause's name.
                        callback.applyFail(cause.toString());
                    }
                }
            });
        } else {
            // The provider gets the flags as "1" or "0" under its own key names; the page then
            // gets success or the provider's error message from its response.
            Map<String, String> map = new HashMap<>();
            map.put("method", "goDownloadFile");
            map.put("url", url);
            map.put("filename", realFileName);
            map.put("redownload", redownloaded ? "1" : "0");
            map.put("autoopen", openAfterComplete ? "1" : "0");
            map.put("autostart", defaultStart ? "1" : "0");
            map.put("previewurl", previewUrl);
            BridgeDispatcher.getInstance().invokeByName(webView.getContext(), "workplatform.provider.openNewPage", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject entity) {
                    callback.applySuccess();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject entity) {
                    callback.applyFail(errorMsg);
                }
            });
        }
    }

    /**
     * 获取文件大小
     */
    public static void getFileSize(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (!IntentUtil.hasPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE)) {
            IntentUtil.requestPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE, IntentUtil.PERMISSION_REQUEST_CODE);
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String path = jsonObject.optString("path");
        File f = new File(path);
        if (f.exists()) {
            Map<String, String> map = new HashMap<>();
            // The size is the byte count from File.length, sent as a decimal string.
            map.put("size", f.length() + "");
            callback.applySuccess(map);
        } else {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        }
    }

    /**
     * 文件操作-直接打开一个文件
     */
    public static void openFile(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (!IntentUtil.hasPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE)) {
            IntentUtil.requestPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE, IntentUtil.PERMISSION_REQUEST_CODE);
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String path = jsonObject.optString("path");
        File f = new File(path);
        // A directory also fails, with the generic request-error text rather than file-not-found.
        if (!f.exists() || f.isDirectory()) {
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.status_request_error));
        } else {

            // The navigation helper's activity starts the viewer, and the boolean from
            // FileUtils.openFile decides between success and failure.
            boolean succeeded = FileUtils.openFile(fragment.getNavigationHelper().getActivity(), f);
            if (succeeded) {
                callback.applySuccess();
            } else {
                callback.applyFail(webView.getContext().getString(R.string.file_open_fail));
            }
        }
    }

    /**
     * 文件操作-重命名，未指定新后缀时沿用原文件后缀
     */
    public static void renameFile(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (!IntentUtil.hasPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE)) {
            IntentUtil.requestPermission(fragment.getNavigationHelper().getContext(), IntentUtil.PERMISSION_STORAGE, IntentUtil.PERMISSION_REQUEST_CODE);
            callback.applyFail(fragment.getNavigationHelper().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String path = jsonObject.optString("path");
        String newName = jsonObject.optString("newName");
        File f = new File(path);
        if (!f.exists() && !f.isFile()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        } else {
            String suffix = "";
            // A newSuffix that is present is appended as given, even when empty, so it needs its
            // own dot; otherwise the original suffix from the last dot on is kept. For example,
            // "report.docx" renamed to "summary" gives "summary.docx".
            if (jsonObject.has("newSuffix")) {
                suffix = jsonObject.optString("newSuffix");
            } else {
                String name = f.getName();
                if (name.contains(".")) {
                    suffix = name.substring(name.lastIndexOf("."), name.length());
                }
            }
            newName += suffix;
            File parent = f.getParentFile();
            // The new file stays in the same directory; renameTo signals failure by returning
            // false rather than throwing, and that failure carries an empty message.
            File newFile = new File(parent, newName);
            boolean succeeded = f.renameTo(newFile);
            if (succeeded) {
                Map<String, String> map = new HashMap<>();
                map.put("path", newFile.getAbsolutePath());
                callback.applySuccess(map);
            } else {
                callback.applyFail("");
            }
        }
    }

    /**
     * 上报请求记录，写入本地日志
     */
    public static void report(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        final String url = jsonObject.optString("url");
        final String responsetime = jsonObject.optString("responsetime");
        final String successorfail = jsonObject.optString("successorfail");

        // All three fields are required, and the request and response bodies are kept only when
        // successorfail is "0".
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
            callback.applyFail("");
            return;
        }

        String request = "";
        String response = "";

        if (TextUtils.equals(successorfail, "0")) {
            request = jsonObject.optString("request");
            response = jsonObject.optString("response");
        }

        Map<String, String> map = new HashMap<>();
        // belong is "1" for applet pages, with the applet's id as guid, and "2" for other pages,
        // with the bean's h5appguid or an empty guid.
        if (AppletActivityManager.isAppletFragment(fragment)) {
            map.put("belong", "1");
            map.put("guid", AppletActivityManager.getAppIdFromFragment(fragment));
        } else {
            map.put("belong", "2");
            if (fragment.getBean() != null && !TextUtils.isEmpty(fragment.getBean().h5appguid)) {
                map.put("guid", fragment.getBean().h5appguid);
            } else {
                map.put("guid", "");
            }
        }
        map.put("url", url);
        map.put("responsetime", responsetime);
        if (TextUtils.equals(successorfail, "0")) {
            map.put("request", request);
            map.put("response", response);
        }
        map.put("successorfail", successorfail);

        Map<String, String> record = new HashMap<>();
        // The record is serialized with Gson and handed to the dailyrecords provider as a type "3"
        // write; no response callback is given, so the page is told of success without waiting for
        // the write.
        String temp = new Gson().toJson(map);
        record.put("method", "write");
        record.put("log", temp);
        record.put("type", "3");

        BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "dailyrecords.provider.localOperation", record, null);
        callback.applySuccess();
    }

    /**
     * 页面截图
     */
    public static void screenShot(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // captureType defaults to 1; only 1 maps to mode "1", and any other value maps to "0".
        int isAll = jsonObject.optInt("captureType", 1);
        String outputDirectory = CachePaths.getCacheDir2();
        File file = new File(outputDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The image name is the current time in milliseconds plus ".jpg", inside a cache directory
        // created above if it is missing.
        String url = System.currentTimeMillis() + ".jpg";
        ScreenCapture screen = ScreenCapture.getInstance();
        // ScreenCapture is a shared instance, so init must run before capture; it receives the
        // callback and reports the result itself.
        screen.init(webView, outputDirectory, isAll == 1 ? "1" : "0", url, fragment.getNavigationHelper().getActivity(), callback);
        screen.capture();
    }

    /**
     * 选择文件
     */
    public static void selectFile(EjsPageView fragment, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // multi is 0 when it is missing.
        int mutiselect = jsonObject.optInt("multi");
        Boolean isNew;
        // isNew records whether FileChoose2Activity can be loaded by name at runtime, and it is
        // passed as the third argument to goForResult.
        try {
            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
            isNew = true;
        } catch (ClassNotFoundException e) {
            isNew = false;
            e.printStackTrace();
        }
        if (isNew) {
            FileChoose2Activity.goForResult(fragment.getNavigationHelper().getFragment(), mutiselect, true, WebConstants.REQUEST_CODE_SELECT_FILE);
        } else {
            FileChoose2Activity.goForResult(fragment.getNavigationHelper().getFragment(), mutiselect, false, WebConstants.REQUEST_CODE_SELECT_FILE);
        }
        // The callback's port is registered under "OnChooseFile" so the selection, which arrives
        // after this method returns, can reach the page; no callback is applied here.
        fragment.getController().registerPort("OnChooseFile", callback.getPort());
    }

}
