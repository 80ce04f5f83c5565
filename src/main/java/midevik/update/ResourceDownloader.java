/*
 * Fetches an applet package over HTTP with a shared OkHttp client into dirPath/<version>.zip,
 * streaming the body to disk and reporting whole-percent progress. download blocks the calling
 * thread and returns a ResultHolder; downloadAsync runs it on a new thread and forwards the
 * outcome to a ResponseCallback. getTargetFile fixes the file name, so callers can find the
 * package afterwards. An exception after the request is built deletes the target file.
 */
package midevik.update;

import android.os.RecoverySystem;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.frame.core.net.ApiClient;
import app.modules.core.data.ResultHolder;
import client.platform.core.callback.ResponseCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an applet package into a directory, as "<version>.zip", with the user's
 * Authorization.
 */
public class ResourceDownloader {

    /**
     * Built on the first getClient call and reused for every download; getClient is synchronized
     * so concurrent first calls cannot build two.
     */
    public static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static File getTargetFile(String version, String dirPath) {
        // A version "1.2.0" gives dirPath/1.2.0.zip; a null or empty version gives package.zip.
        String name = (TextUtils.isEmpty(version) ? "package" : version) + ".zip";
        return new File(dirPath, name);
    }

    /**
     * Downloads on the calling thread; progress goes 0 to 100 when the size is known. Success
     * carries the file, failure code -1 (bad address or IO) or the HTTP status.
     */
    public static ResultHolder<File, Void> download(String url, String version, String dirPath,
                                                    RecoverySystem.ProgressListener listener) {
        ResultHolder<File, Void> result = new ResultHolder<>();
        if (TextUtils.isEmpty(url)) {
            result.failure(-1, "下载地址为空", null);
            return result;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = getTargetFile(version, dirPath);
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed or non-http(s)
            // address, reported as -1 like an empty one.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            result.failure(-1, "下载地址错误", null);
            return result;
        }
        String authorization = ApiClient.getAuthorization();
        // Without a stored token the header is left out and the request goes without it.
        if (!TextUtils.isEmpty(authorization)) {
            builder.header("Authorization", authorization);
        }
        // try-with-resources closes the response on every path, including the early return for a
        // failed status.
        try (Response response = getClient().newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // On a non-2xx status the target file is never opened.
            if (!response.isSuccessful() || body == null) {
                result.failure(response.code(), response.message(), null);
                return result;
            }
            // contentLength is -1 when the size is unknown; total > 0 then fails and no progress
            // is reported.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            // FileOutputStream truncates an existing file, so downloading the same version again
            // replaces it.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null && total > 0) {
                        // With total 100000, the first 8192-byte read gives 819200 / 100000 = 8;
                        // long math keeps done * 100 from overflowing on large files, and each
                        // percent is sent at most once.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            result.success(1, "", target);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers network, read and write errors, including a directory that could not be
            // created; deleting keeps a partial zip from staying under the version name.
            target.delete();
            result.failure(-1, e.getMessage(), null);
        }
        return result;
    }

    /**
     * Downloads on a background thread and reports the file, or the failure, to the callback.
     */
    public static void downloadAsync(final String url, final String version, final String dirPath,
                                     final ResponseCallback<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so only the final result is reported, and the callback
                // runs on this worker thread, not the main thread.
                ResultHolder<File, Void> result = download(url, version, dirPath, null);
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    callback.onResponse(result.data);
                } else {
                    // The cast fixes which onFailure signature the null error body matches.
                    callback.onFailure(result.code, result.message, (JsonObject) null);
                }
            }
        }).start();
    }
}
