/*
 * Downloads the update description and plugin APK over HTTP and turns the description into an
 * AppBootUpdateJsonBean. One shared instance is created by getInstance and needs init with a
 * Context first, because every resource lookup reads through mContext. getAppUpdateJson uses a
 * configured update URL or builds one from getBaseUrl and getAppBootUrl. parseUpdateJson turns its
 * text into a bean, and downPluginApk uses that bean to save the plugin file into the plugin
 * folder.
 */
package com.quaralia.appboot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.appboot.R;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 文件下载工具类
 *
 */
public class NetUtil {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there hands other
     * threads a fully built object.
     */
    public static volatile NetUtil instance;
    /**
     * Set only through init; getBaseUrl, getAppBootUrl and getAppUpdateJson all read resources
     * through it, so init must run before them.
     */
    public Context mContext;

    /**
     * 拼接升级json文件的地址
     *
     * @param baseUrl 前缀Url
     * @return 升级json文件的地址
     */
    private String getAppBootUrl(String baseUrl) {
        String appKey = mContext.getString(R.string.app_key);
        String platform = mContext.getString(R.string.platform);
        // Result is baseUrl, the middle-part resource, app key, an underscore, platform and
        // '.json'; the only caller passes a non-empty base from getBaseUrl, which ends with a
        // slash.
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(mContext.getString(R.string.appboot_middle_part_json));
        sb.append(appKey);
        sb.append("_");
        sb.append(platform);
        sb.append(".json");
        return sb.toString();
    }

    /**
     * 获取拼接着可以获取文件的前缀Url
     *
     * @return 拼接着可以获取文件的前缀Url
     */
    private String getBaseUrl() {
        String url = mContext.getString(R.string.platform_url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The slash is added first so a URL ending in '/rest' still matches '/rest/' below.
        if (!url.endsWith("/")) {
            url += "/";
        }

        // Keeps everything up to and including the slash that starts '/rest/', so 'x/app/rest/v1'
        // becomes 'x/app/'; with no '/rest/' indexOf gives -1, the result is empty and
        // getAppUpdateJson returns null.
        url = url.substring(0, url.indexOf("/rest/") + 1);

        return url;
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static NetUtil getInstance() {
        if (instance == null) {
            synchronized (NetUtil.class) {
                if (instance == null) {
                    instance = new NetUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 下载插件apk,文件已存在时直接返回1
     *
     * @return 1成功,-1参数为空或无效,0异常,其他为http响应码
     */
    public int downPluginApk(String apkName, String apkUrl) {
        if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(apkUrl)) {
            return -1;
        }
        String pluginApkPath = CommonUtil.getInstance().getPluginApkPath();
        File file = new File(pluginApkPath + File.separator + apkName + ".apk");
        // Rejects names that resolve anywhere but directly inside the plugin folder, such as ones
        // holding a separator or '..', before anything is written.
        if (!isDirectChild(new File(pluginApkPath + File.separator), file)) {
            return -1;
        }
        // Any existing file counts as success; its contents are not compared with the remote file.
        if (file.exists()) {
            return 1;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                // The whole body is buffered in memory and written in one call; an IOException
                // while reading or writing deletes the partial file and is rethrown so the outer
                // catch returns 0.
                try {
                    byte[] bytes = readInputStream(in);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    file.delete();
                    throw e;
                } finally {
                    if (in != null)
                        in.close();
                }

            } else {
                // The status is returned as is, e.g. 404.
                return code;
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (conn != null)
                conn.disconnect();
        }

    }

    /**
     * Canonical paths resolve '.' and '..' segments and symbolic links before the file's parent is
     * compared with the folder; failure to resolve counts as not a child.
     */
    private static boolean isDirectChild(File folder, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(folder.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取升级json文件的内容
     *
     * @return 更新Json文件的内容
     */
    public String getAppUpdateJson() {
        StringBuilder result = new StringBuilder();
        String updateJsonUrl = mContext.getString(R.string.appboot_update_json_url);
        String baseUrl = getBaseUrl();
        // A configured URL is used only if it is non-empty and http or https; otherwise the URL is
        // built from the platform URL, and null is returned when that base is empty.
        if (TextUtils.isEmpty(updateJsonUrl) || !URLUtil.isNetworkUrl(updateJsonUrl)) {
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            updateJsonUrl = getAppBootUrl(baseUrl);
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(updateJsonUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(isr);
                try {
                    String line;
                    // Lines are rejoined with '\n' whatever endings the server sent; the reader
                    // decodes with the platform default charset.
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                } finally {
                    bufferedReader.close();
                }
                return result.toString();
            } else {
                // The code comes back as text, e.g. '404'; UpdateCheckTask passes it to
                // parseUpdateJson, which fails on it and returns null.
                return String.valueOf(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // URL or network errors give null, and the connection is still disconnected in
            // finally.
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * 将json字符串解析成AppBootUpdateJsonBean对象
     *
     * @param jsonStr json格式的字符串
     * @return AppBootUpdateJsonBean
     */
    public AppBootUpdateJsonBean parseUpdateJson(String jsonStr) {
        // Missing keys become empty strings; is_auto_update is read as an int and turned to text,
        // so 1 gives '1'. Malformed JSON, or an is_auto_update that getInt cannot read, makes the
        // method return null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            AppBootUpdateJsonBean bean = new AppBootUpdateJsonBean();
            bean.setPluginApkDownloadUrl(jsonObject.has("plugin_apk_download_url") ? jsonObject.getString("plugin_apk_download_url") : "");
            bean.setPluginApkVersion(jsonObject.has("plugin_apk_version") ? jsonObject.getString("plugin_apk_version") : "");
            bean.setIsAutoUpdate(String.valueOf(jsonObject.has("is_auto_update") ? jsonObject.getInt("is_auto_update") : ""));
            bean.setMainApkDownloadUrl(jsonObject.has("main_apk_download_url") ? jsonObject.getString("main_apk_download_url") : "");
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 从输入流中获取字节数组
     *
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; the caller owns inputStream and closes
        // it.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
