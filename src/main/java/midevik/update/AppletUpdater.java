/*
 * Keeps a locally cached applet package in step with the server's detail record for one app id.
 * checkLocalVersion compares a detail with the cached plugin.json and yields a status code.
 * resolveStatus acts on that code: for 3 it downloads, MD5-checks, unzips into a staging directory
 * and moves the result into place synchronously, and for 4 it starts a background download.
 * handleDetails chains these steps on the io scheduler and wraps each outcome in a ResultHolder,
 * while checkUpdate only fetches the detail and reports whether a download would be needed. The
 * status and progress listeners are mutable fields that these pipelines read, so set them before
 * subscribing.
 */
package midevik.update;

import android.app.Activity;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.google.gson.JsonObject;

import app.helper.VersionComparator;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.modules.core.data.ResultHolder;
import app.net.exception.ApiException;
import app.net.rx.RxSchedulers;
import app.core.crypto.CryptoUtils;
import app.core.file.FileUtils;
import app.base.core.util.file.zip.ZipExtractor;
import app.core.util.LogUtils;
import app.base.ejs.api.Epth5Api;
import app.zenrafen.fragment.AppletsHost;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletHost;
import midevik.cache.Epth5Cache;
import app.ejs.fragment.EjsFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigInteger;
import java.util.List;

/**
 * Each instance is bound to one app id and one cache, and every check, download and unzip works
 * inside that cache's directories.
 */
public class AppletUpdater {

    /**
     * A detail passes checkLocalVersion only when its appid, or its non-empty appkeyalias, equals
     * this value.
     */
    public final String appId;

    /**
     * When true, handleDetails skips the local version check and always treats the detail as
     * status 3, a fresh synchronous download.
     */
    public final boolean debug;

    public final Epth5Cache pluginFiles;

    /**
     * When empty, the unzipped package replaces the app cache directory; otherwise it is moved to
     * this path and the cache directory is left deleted.
     */
    public String targetPath;

    /**
     * Read only by the synchronous download in resolveStatus; downloadResource checks the MD5
     * regardless of this flag.
     */
    public boolean skipMd5Check;

    /**
     * Called from an io scheduler thread, not the main thread, with the status code before
     * resolveStatus acts on it.
     */
    public StatusListener statusListener;

    /**
     * Receives one combined percentage: 0 to 80 while downloading and 80 upward while unzipping.
     */
    public RecoverySystem.ProgressListener progressListener;

    public AppletUpdater(String appId, boolean debug) {
        // The default cache is built from the same app id and debug flag, so it points at this
        // applet's directories.
        this(appId, debug, new Epth5Cache(appId, debug));
    }

    public AppletUpdater(String appId, boolean debug, Epth5Cache pluginFiles) {
        this.appId = appId;
        this.debug = debug;
        this.pluginFiles = pluginFiles;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setStateListener(StatusListener statusListener) {
        // Alias of setStatusListener.
        setStatusListener(statusListener);
    }

    public void setProgressListener(RecoverySystem.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 请求详情并检查是否需要更新。
     */
    public Observable<Boolean> checkUpdate(boolean useCache, Epth5Bean item) {
        // Fetches the detail, switches threads with applySchedulers, unwraps and validates the
        // response, maps it to a status code and then to a boolean; no download or unzip happens
        // here.
        return requestDetail(useCache, item)
                .compose(RxSchedulers.applySchedulers())
                .compose(new ObservableTransformer<BaseData<? extends IEpth5DetailBean>, Boolean>() {

                    @Override
                    public ObservableSource<Boolean> apply(Observable<BaseData<? extends IEpth5DetailBean>> observable) {
                        Observable<? extends IEpth5DetailBean> details = extractCustomData(observable);
                        Observable<Integer> statusCodes = toStatusCodes(details);
                        // Emits true for status 3 or 4, that is, when the cached package is
                        // missing or out of date and no unzipped update is waiting; a server error
                        // arrives as onError instead.
                        return toSuccessFlags(statusCodes);
                    }

                });
    }

    public Observable<Boolean> requestUpdate(boolean useCache, Epth5Bean item) {
        // Alias of the boolean checkUpdate.
        return checkUpdate(useCache, item);
    }

    /**
     * Brings the package of each given detail up to date (see handleDetails).
     */
    public Observable<ResultHolder<? extends IEpth5DetailBean, Void>> checkUpdate(
            Observable<? extends IEpth5DetailBean> observable) {
        return handleDetails(observable);
    }

    public Observable<ResultHolder<? extends IEpth5DetailBean, Void>> checkUpdateWithCache(
            Observable<? extends IEpth5DetailBean> observable) {
        // Same pipeline as handleDetails; the flag in the name has no effect here.
        return handleDetails(observable);
    }

    public Observable<ResultHolder<? extends IEpth5DetailBean, Void>> downloadApplet(
            Observable<? extends IEpth5DetailBean> observable) {
        return handleDetails(observable);
    }

    public Observable<ResultHolder<? extends IEpth5DetailBean, Void>> handleDetails(
            Observable<? extends IEpth5DetailBean> observable) {

        if (debug) {
            // Debug builds bypass checkLocalVersion, so the cached version never short-circuits a
            // download.
            return processWithFreshDownload(observable);
        }

        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<IEpth5DetailBean, Pair<Integer, IEpth5DetailBean>>() {

                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean detail) throws Exception {
                        // checkLocalVersion can delete a broken cache as a side effect, so this
                        // step is not read-only.
                        return new Pair<>(checkLocalVersion(detail), detail);
                    }

                })
                .observeOn(Schedulers.io())
                .map(new Function<Pair<Integer, IEpth5DetailBean>, Pair<Integer, IEpth5DetailBean>>() {

                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(Pair<Integer, IEpth5DetailBean> data)
                            throws Exception {
                        // The listener sees the code before any download starts, so for status 3
                        // it can, for example, show a loading state.
                        if (statusListener != null) {
                            statusListener.onStatusChanged(data.first, data.second);
                        }
                        return data;
                    }

                })
                .map(new Function<Pair<Integer, IEpth5DetailBean>, ResultHolder<? extends IEpth5DetailBean, Void>>() {

                    @Override
                    public ResultHolder<? extends IEpth5DetailBean, Void> apply(
                            Pair<Integer, IEpth5DetailBean> data) throws Exception {
                        LogUtils.debugMessage("与接口返回值比对");
                        LogUtils.debugObject(data);

                        // For status 3 this call blocks the io thread for the whole download and
                        // unzip.
                        ResultHolder<Void, Void> resolved = resolveStatus(data);
                        ResultHolder<IEpth5DetailBean, Void> retVal = new ResultHolder<>();
                        if (resolved.isSuccess()) {
                            // On success the holder carries the detail so subscribers can use its
                            // version and URL; on failure it carries only the code and message.
                            retVal.success(resolved.code, resolved.message, data.second);
                        } else {
                            retVal.failure(resolved.code, resolved.message, resolved.extra);
                        }
                        return retVal;
                    }

                });
    }

    public boolean checkMd5(File file, IEpth5DetailBean detailBean) {
        String fileMd5 = CryptoUtils.md5(file);
        // TextUtils.equals is null-safe, so a missing server MD5 simply fails the check unless the
        // computed value is also null.
        return TextUtils.equals(fileMd5, detailBean.getMd5());
    }

    /**
     * 核对版本及本地缓存情况。
     *
     * @param detailBean 服务端返回的数据
     * @return 检查结果
     * - -2 : 接口数据不匹配
     * - 1 : 版本一致
     * - 2 : 版本不一致, 且解压文件夹存在
     * - 3 : 需要下载
     * - 4 : 后台下载
     */
    public int checkLocalVersion(IEpth5DetailBean detailBean) {
        // Example: appId "a", detail appid "b" with an empty alias gives -2; the same detail with
        // alias "a" passes.
        if (!TextUtils.equals(detailBean.getAppid(), appId) &&
                (TextUtils.isEmpty(detailBean.getAppkeyalias()) ||
                        !TextUtils.equals(detailBean.getAppkeyalias(), appId))) {
            return -2;
        }
        if (pluginFiles.isPluginCached()) {
            // 2. Check if plugin info is up-to-date.
            PluginJsonBean json = pluginFiles.getPluginJson();
            LogUtils.debugMessage("本地已有小程序的资源plugin.json：");
            LogUtils.debugObject(json);
            // An unreadable plugin.json wipes the whole app cache and then falls through to 3,
            // forcing a full download.
            if (json == null) {
                // Plugin file is broken, delete it.
                FileUtils.delete(pluginFiles.getAppCacheDir());
            } else {
                // 接口返回版本号是否跟本地plugin版本号相同
                if (TextUtils.equals(json.getVersion(), detailBean.getVersion())) {
                    return 1;
                } else {
                    // An existing staging directory means an earlier unzip has finished there, so
                    // 2 is returned without consulting updateNow.
                    File unzipTo = pluginFiles.getUnzippingDir();
                    if (unzipTo.exists()) {
                        return 2;
                    } else {
                        // updateNow chooses a blocking download (3) or a background one that lets
                        // the old package keep running (4).
                        return detailBean.updateNow() ? 3 : 4;
                    }
                }
            }
        }
        return 3;
    }

    /**
     * 解压
     */
    public boolean unzipResource(File file, File targetDir) {
        // The cached plugin.json is dropped first so that stale metadata is not reused for the
        // files being replaced.
        pluginFiles.clearPluginJson();
        int count = ZipExtractor.getInstance()
                .unzip(file.getAbsolutePath(), targetDir.getAbsolutePath(), null, progress -> {
                    if (progressListener != null) {
                        // Maps unzip progress onto 80 to 100; for example, progress 50 gives 80 +
                        // 9.99, which is cast to 89, and 100 yields 99.
                        progressListener.onProgress((int) (80 + progress * 0.19999999f));
                    }
                });
        // An archive that extracts zero entries counts as a failure.
        return count > 0;
    }

    /**
     * 关闭小程序webView页面
     */
    public boolean closeAppletPage() {
        // This is the shared list kept by AppletActivityManager, and entries are removed from it
        // in place.
        List<Activity> activityList = AppletActivityManager.appletActivities.get(appId);
        if (activityList != null) {
            int size = activityList.size();
            // Walks backwards so that removing an entry does not shift the indexes still to be
            // visited; index 0 is kept.
            for (int position = size - 1; position >= 0; position--) {
                if (position != 0) {
                    Activity activity = activityList.get(position);
                    if (activity instanceof AppletHost) {
                        ((AppletHost) activity).close();
                    } else {
                        activity.finish();
                    }
                    activityList.remove(position);
                }
            }
            // Only when exactly the root activity remains is it reused instead of being closed.
            if (activityList.size() == 1) {
                Activity activity = activityList.get(0);
                if (activity instanceof Epth5AppletsWebLoader) {
                    Epth5AppletsWebLoader loader = (Epth5AppletsWebLoader) activity;
                    EjsFragment ejsFragment = loader.appHandle;
                    if (ejsFragment instanceof AppletsHost) {
                        AppletsHost host = (AppletsHost) ejsFragment;
                        // Restarts loading inside the root page, which then picks up the new
                        // files, and reports true; every other path returns false.
                        host.getPresenter2().startLoad();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void downloadResource(IEpth5DetailBean detail) {
        File downloadDir = pluginFiles.getAppCacheDir();
        // Runs asynchronously and returns at once; download failures are ignored, so the next
        // checkLocalVersion simply reports 4 again.
        ResourceDownloader.downloadAsync(detail.getDownloadUrl(), detail.getVersion(),
                downloadDir.getAbsolutePath(), new ResponseCallback<File>() {
                    @Override
                    public void onFailure(int code, String message, JsonObject json) {
                        // Do nothing.
                    }

                    @Override
                    public void onResponse(File file) {
                        // The archive is deleted whether or not the MD5 matched, and only a
                        // verified archive reaches the staging directory.
                        if (file != null && file.exists()) {
                            if (checkMd5(file, detail)) {
                                File unzipTo = pluginFiles.getUnzippingDir();
                                if (!unzipResource(file, unzipTo)) {
                                    // Removing a failed staging directory keeps checkLocalVersion
                                    // from later reporting 2 for half-extracted files.
                                    FileUtils.delete(unzipTo);
                                }
                            }
                            file.delete();
                        }
                    }
                });
    }

    public Observable<ResultHolder<? extends IEpth5DetailBean, Void>>
    processWithFreshDownload(Observable<? extends IEpth5DetailBean> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<IEpth5DetailBean, Pair<Integer, IEpth5DetailBean>>() {

                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean iEpth5DetailBean) throws Exception {
                        // Status 3 is hard-coded here, so resolveStatus always clears the cache
                        // and downloads again.
                        Pair<Integer, IEpth5DetailBean> data = new Pair<>(3, iEpth5DetailBean);
                        if (statusListener != null) {
                            statusListener.onStatusChanged(data.first, data.second);
                        }
                        return data;
                    }
                })
                .map(new Function<Pair<Integer, IEpth5DetailBean>, ResultHolder<? extends IEpth5DetailBean, Void>>() {

                    @Override
                    public ResultHolder<? extends IEpth5DetailBean, Void> apply(
                            Pair<Integer, IEpth5DetailBean> data) throws Exception {
                        ResultHolder<Void, Void> resolved = resolveStatus(data);
                        ResultHolder<IEpth5DetailBean, Void> retVal = new ResultHolder<>();
                        if (resolved.isSuccess()) {
                            retVal.success(resolved.code, resolved.message, data.second);
                        } else {
                            retVal.failure(resolved.code, resolved.message, resolved.extra);
                        }
                        return retVal;
                    }
                });
    }

    public Observable<Boolean> toSuccessFlags(Observable<Integer> observable) {
        return observable.map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer status) throws Exception {
                return isCompletedStatus(status);
            }
        });
    }

    public boolean isCompletedStatus(int status) {
        // True for 3 and 4, the two codes from checkLocalVersion that mean no usable up-to-date
        // package is present; 1, 2 and -2 give false.
        return status == 3 || status == 4;
    }

    public Observable<Integer> toStatusCodes(Observable<? extends IEpth5DetailBean> observable) {
        return observable.map(new Function<IEpth5DetailBean, Integer>() {
            @Override
            public Integer apply(IEpth5DetailBean iEpth5DetailBean) throws Exception {
                // The check may delete a broken cache, as described at checkLocalVersion.
                return checkLocalVersion(iEpth5DetailBean);
            }
        });
    }

    public Observable<? extends IEpth5DetailBean>
    extractCustomData(Observable<? extends BaseData<? extends IEpth5DetailBean>> observable) {
        return observable.map(data -> {
            BaseData.StatusBean status = data.getStatus();
            // A response without a status block is reported as error -1 with a localized message.
            if (status == null) {
                // Can't identify error when retrieving data from server.
                throw new ApiException(-1, AppContext.getInstance()
                        .getString(R.string.midevik_load_server_error));
            }

            int code = status.getCode();
            // Both 1 and 200 are accepted as success codes, and any other code is thrown with the
            // server's text, which ends the stream with onError.
            if (code != 1 && code != 200) {
                throw new ApiException(code, status.getText());
            }

            // Data is got.
            return data.getCustom();
        });
    }

    public Epth5Cache getPluginFiles() {
        return pluginFiles;
    }

    public Epth5Cache getCache() {
        return pluginFiles;
    }

    public Observable<BaseData<IEpth5DetailBean>>
    requestDetail(boolean useCache, Epth5Bean item) {
        // useCache selects the cached request for the item's URI bean instead of a network fetch.
        return useCache ? Epth5Api.fetchCached(item.epth5UriBean) :
                Epth5Api.fetchRemote(item.epth5UriBean);
    }

    /**
     * 解析状态
     *
     * @return 处理结果
     */
    public ResultHolder<Void, Void> resolveStatus(Pair<Integer, IEpth5DetailBean> data) {
        ResultHolder<Void, Void> result = new ResultHolder<>();

        // 3. Download resources from server.
        IEpth5DetailBean detailBean = data.second;
        String url = detailBean.getDownloadUrl();
        File downloadDir = pluginFiles.getAppCacheDir();
        // Codes come from checkLocalVersion, from the debug path, or from this method's own
        // recursive calls with -1 and -3.
        switch (data.first) {
            case -3: {
                result.failure(-3, "下载失败", null);
            }
            break;
            case -2: {
                result.failure(-2, "接口数据不匹配", null);
            }
            break;
            case -1: {
                result.failure(-1, "解压失败", null);
            }
            break;
            case 1:
            case 2:
                // 1 and 2 complete without touching files, and the status code is passed through
                // to the result.
                result.complete(data.first);
                break;

            case 3: {
                if (url == null) {
                    url = "";
                }

                // Clear old resources and download again.
                FileUtils.delete(downloadDir);
                downloadDir.mkdirs();

                ResultHolder<File, Void> holder = ResourceDownloader.download(
                        url, detailBean.getVersion(), downloadDir.getAbsolutePath(),
                        progress -> {
                            if (progressListener != null) {
                                // Download progress fills 0 to 80 of the scale; for example, 50
                                // becomes 40.
                                progressListener.onProgress((int) (0.8f * progress));
                            }
                        });
                if (holder.isSuccess() && holder.data != null) {
                    // Is the MD5 been checked?
                    boolean md5check = skipMd5Check || checkMd5(holder.data, detailBean);

                    // 4. Unzip if content matched.
                    File unzipTo = pluginFiles.getUnzippingDir();
                    // The staging directory is emptied first so files from an earlier background
                    // unzip cannot mix with this archive.
                    if (unzipTo.exists()) {
                        FileUtils.delete(unzipTo);
                    }
                    // If the MD5 fails, unzipResource is never called, so a hash mismatch is
                    // reported as -1 rather than as a separate code.
                    boolean unzipped = md5check && unzipResource(holder.data, unzipTo);
                    if (unzipped) {
                        // 5. Replace latest files
                        // to original workspace if there is no 'targetPath'.
                        FileUtils.delete(downloadDir);
                        boolean moved;
                        if (TextUtils.isEmpty(targetPath)) {
                            moved = unzipTo.renameTo(downloadDir);
                        } else {
                            // To the path that specified by caller.
                            File target = new File(targetPath);
                            // The target is cleared first because the rename into an existing
                            // directory can fail.
                            FileUtils.delete(target);
                            moved = unzipTo.renameTo(target);
                            FileUtils.delete(unzipTo);
                        }
                        if (moved) {
                            result.complete(data.first);
                        } else {
                            FileUtils.delete(unzipTo);
                            // Recursing with -1 reuses the failure message of that case instead of
                            // building it here.
                            result = resolveStatus(new Pair<>(-1, data.second));
                        }
                    } else {
                        FileUtils.delete(unzipTo);
                        result = resolveStatus(new Pair<>(-1, data.second));
                    }
                } else {
                    // A failed download or a null file reports -3.
                    result = resolveStatus(new Pair<>(-3, data.second));
                }
            }
            break;
            case 4:
                // Completes immediately so the caller can open the current package, while
                // downloadResource prepares the staging directory for a later check to report as
                // 2.
                result.complete(data.first);
                // Download resource in background.
                downloadResource(detailBean);
                break;

            default:
                // Any other code, for example 0, yields a failure with no message.
                result.markFailed();
                break;
        }
        return result;
    }

    /**
     * 检查当前EJS版本是否满足小程序要求的最低EJS版本。
     */
    public boolean isEjsVersionCompatible(PluginJsonBean item) {
        String minEJSVersion = item.getMinEJSVersion();
        if (!TextUtils.isEmpty(minEJSVersion)) {
            if (TextUtils.isEmpty(minEJSVersion) && TextUtils.isEmpty("4.0.3.d-sp.2")) {
                return false;
            }
            // A minimum equal to the built-in version string "4.0.3.d-sp.2" is compatible.
            if (TextUtils.equals(minEJSVersion, "4.0.3.d-sp.2")) {
                return true;
            }
            // Only the first two dot parts are compared on their own, and every later part is
            // joined into the third; for example "4.0.3.d-sp.2" becomes 4, 0 and "3d-sp2".
            String[] leftVersion = minEJSVersion.split("\\.");
            String[] rightVersion = "4.0.3.d-sp.2".split("\\.");
            if (leftVersion.length < 3 || rightVersion.length < 3) {
                return false;
            }

            if (leftVersion.length > 3) {
                StringBuilder thirdPart = new StringBuilder();
                for (int i = 2; i < leftVersion.length; i++) {
                    thirdPart.append(leftVersion[i]);
                }
                leftVersion[2] = thirdPart.toString();
            }
            if (rightVersion.length > 3) {
                StringBuilder thirdPart = new StringBuilder();
                for (int i = 2; i < rightVersion.length; i++) {
                    thirdPart.append(rightVersion[i]);
                }
                rightVersion[2] = thirdPart.toString();
            }

            // Returns false when the required major or minor part is ahead of the built-in one,
            // and true when it is behind.
            int ret = VersionComparator.compareVersion(leftVersion[0], rightVersion[0]);
            if (ret > 0) {
                return false;
            } else if (ret < 0) {
                return true;
            } else {
                ret = VersionComparator.compareVersion(leftVersion[1], rightVersion[1]);
                if (ret > 0) {
                    return false;
                } else if (ret < 0) {
                    return true;
                } else {
                    // A "-SNAPSHOT" marker found past index 0 is removed by cutting that many
                    // characters off the end.
                    int suffixIndex1 = leftVersion[2].indexOf("-SNAPSHOT");
                    String leftThirdPart = leftVersion[2];
                    if (suffixIndex1 > 0) {
                        leftThirdPart = leftThirdPart.substring(0, leftThirdPart.length() - "-SNAPSHOT".length());
                    }
                    int suffixIndex2 = rightVersion[2].indexOf("-SNAPSHOT");
                    String rightThirdPart = rightVersion[2];
                    if (suffixIndex2 > 0) {
                        rightThirdPart = rightThirdPart.substring(0, rightThirdPart.length() - "-SNAPSHOT".length());
                    }
                    // Equal third parts count as compatible only when the built-in side carried
                    // the snapshot marker.
                    if (TextUtils.equals(leftThirdPart, rightThirdPart)) {
                        if (suffixIndex2 > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    // Example: the required "4.0.2" gives compareThirdPart("3d-sp2", "2"), where 3
                    // > 2, so the result is true.
                    ret = compareThirdPart(rightThirdPart, leftThirdPart);
                    if (ret > 0) {
                        return true;
                    }
                    return false;
                }
            }
        }
        // A missing minimum version means the applet is always accepted.
        return true;
    }

    public boolean isCompatible(PluginJsonBean item) {
        return isEjsVersionCompatible(item);
    }

    /**
     * Compares the leading digit runs numerically with BigInteger, so long digit runs cannot
     * overflow; if either side has no leading digits or the runs are equal, it falls back to plain
     * string order.
     */
    private static int compareThirdPart(String a, String b) {
        int i = 0;
        while (i < a.length() && Character.isDigit(a.charAt(i))) {
            i++;
        }
        int j = 0;
        while (j < b.length() && Character.isDigit(b.charAt(j))) {
            j++;
        }
        if (i > 0 && j > 0) {
            int ret = new BigInteger(a.substring(0, i)).compareTo(new BigInteger(b.substring(0, j)));
            if (ret != 0) {
                return ret;
            }
        }
        return a.compareTo(b);
    }

    /**
     * Called by both pipelines with the status code from checkLocalVersion, or 3 in debug mode,
     * together with the detail it applies to.
     */
    public interface StatusListener {

        /**
         * Listen to status changed callback.
         */
        void onStatusChanged(Integer status, IEpth5DetailBean item);
    }

}
