/*
 * Loads a mini-program page into the web view, using the local package first and then the server.
 * onViewReady parses the page URL into epth5Bean. initPage creates the Epth5Cache and
 * AppletUpdater for that appid and debug flag. startLoad reads the locally cached detail on an IO
 * thread, moves any staged package into place, then requests the server detail and passes it
 * through the updater's check. needUpdate decides whether the cached page opens right after the
 * local stage or only after the server result. Every subscription goes into disposables, which
 * destroy releases.
 */
package midevik.page;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.core.context.AppContext;
import app.modules.core.data.ResultHolder;
import app.net.exception.ApiException;
import app.net.rx.RxSchedulers;
import app.core.util.LogUtils;
import midevik.cache.Epth5Cache;
import midevik.cache.AppletDataCache;
import midevik.update.AppletUpdater;
import ejs.midevik.page.Epth5BaseFragment;
import app.webclient.WebConstants;

import kotlin.text.StringsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 小程序页面加载，基于缓存的逻辑
 */
public class Epth5BasePage extends WebConstants implements Epth5Source {
    public NavStyleConfig navStyleConfig;
    public final Epth5BaseFragment host;
    public AppletUpdater pageLoader;
    public Epth5Bean epth5Bean;// 传入需要显示的小程序信息
    /**
     * Passed to requestDetail when the server detail is requested; the constructor sets it false.
     */
    public boolean offline;

    public Epth5Cache pluginCache;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set as soon as loadUrl is called, not when the page finishes loading.
     */
    public boolean pageLoaded = false;// 缓存或联网获取后是否已加载
    /**
     * Volatile because it is written in a map that runs on the IO scheduler and read later on the
     * main thread.
     */
    public volatile boolean needUpdate = false;

    public Epth5BasePage(
            Epth5BaseFragment fragment,
            EJSBean ejsBean,
            Epth5Bean epth5Bean,
            EJSWebView ejsWebView) {
        super(fragment, ejsBean, ejsWebView);
        this.epth5Bean = epth5Bean;
        this.host = fragment;
        this.offline = false;
    }

    @Override
    public void notifyPageCreated() {
        // Fires only when both flags are set and the page has registered an OnPageCreated handler.
        if (bridgeReady && pageCreated) {
            if (jsEventHandler.hasEvent("OnPageCreated")) {
                // 通知小程序，页面加载成功
                jsEventHandler.onPageCreated();
            }
        }
    }

    /**
     * If the URL does not parse into a URI bean, no cache or loader is created, and onViewReady
     * then loads the URL directly.
     */
    public void initPage(String pageUrl) {
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
        }
        if (epth5Bean.epth5UriBean == null) {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(pageUrl);
            if (epth5UriBean != null) {
                epth5Bean.epth5UriBean = epth5UriBean;
            }
        }

        if (epth5Bean.epth5UriBean != null) {
            pluginCache = new Epth5Cache(getAppid(), epth5Bean.epth5UriBean.isDebug());

            pageLoader = new AppletUpdater(getAppid(), epth5Bean.epth5UriBean.isDebug(), pluginCache);
            // Status 3 shows the update state and any other status hides it. Callbacks are posted
            // to the UI thread and dropped once the fragment has no activity.
            pageLoader.setStateListener((status, detail) -> {
                Activity activity = host.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        host.showUpdateState(status == 3);
                    });
                }
            });

            pageLoader.setProgressListener(numerator -> {
                Activity activity = host.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        host.showProgress(numerator);
                    });
                }
            });
        }
    }

    /**
     * Skips the local-cache stage and uses checkUpdate rather than checkUpdateWithCache; with no
     * server request available the load fails at once.
     */
    public void reloadPage() {
        pageLoaded = false;
        needUpdate = false;

        Observable<IEpth5DetailBean> detailObservable = fetchServerDetail();
        if (detailObservable != null) {
            Observable<ResultHolder<? extends IEpth5DetailBean, Void>> observable = pageLoader
                    .checkUpdate(detailObservable);
            subscribeDetail(observable);
        } else {
            host.onLoadFailed();
        }
    }

    public Epth5Cache getPluginCache() {
        return pluginCache;
    }

    public Observable<IEpth5DetailBean> fetchDetail() {
        // The first two maps run on the IO scheduler and read the detail and move files; only the
        // last map runs on the main thread to apply the detail.
        return Observable.just(1)
                .map(integer -> {
                    AppletDataCache appletDataCache = AppletDataCache.getInstance(getAppid(), isDebug());
                    IEpth5DetailBean localData = appletDataCache.getDetail();// 读取小程序详情的本地缓存
                    if (localData == null) {
                        localData = new Epth5DetailBean();
                    }
                    return localData;
                })
                .map(localData -> {
                    // needUpdate becomes !updateNow() when a staged package was moved into place
                    // or a package is cached, and otherwise keeps its value (false after reset).
                    // Example: updateNow() false with a cached package gives needUpdate true, and
                    // applyDetail then opens the cached page right away.
                    if (pluginCache.hasUnzippedPackage()) {
                        if (pluginCache.moveUnzippedPackage()) {
                            needUpdate = !localData.updateNow();
                        }
                    }

                    if (pluginCache.isPluginCached()) {
                        needUpdate = !localData.updateNow();
                    }

                    return localData;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(localData -> {
                    applyDetail(localData, false);
                    return localData;
                });
    }

    public Observable<IEpth5DetailBean> fetchServerDetail() {
        // 从网络更新
        Observable<BaseData<IEpth5DetailBean>> observable = pageLoader.requestDetail(offline, epth5Bean);
        if (observable != null) {
            // A missing status becomes ApiException -1. Only codes 200 and 1 pass, and any other
            // code is thrown with the server's text. The detail is cached before it is applied.
            return observable.compose(RxSchedulers.ioToMain())
                    .map(bean -> {
                        BaseData.StatusBean status = bean.getStatus();
                        if (status == null) {
                            throw new ApiException(-1, AppContext.getContext().getString(R.string.midevik_load_server_error));
                        }

                        int code = status.getCode();
                        if (code != 200 && code != 1) {
                            String errMsg = status.getText();
                            throw new ApiException(code, errMsg);
                        }
                        IEpth5DetailBean detailBean = bean.getCustom();
                        cacheDetail(detailBean);
                        return detailBean;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(bean -> {
                        applyDetail(bean, true);
                        return bean;
                    });
        }
        return null;
    }

    public AppletUpdater getPageLoader() {
        return pageLoader;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * Treated as debug when no bean is set.
     */
    public boolean isDebug() {
        if (epth5Bean != null) {
            return epth5Bean.isDebug();
        }
        return true;
    }

    public void startLoad() {
        subscribeLoad();
    }

    public void subscribeLoad() {
        // The server request starts only after the local stage emits. An error in the local stage
        // is only printed, so the server stage never runs.
        Disposable disposable = fetchDetail()
                .subscribe(new Consumer<IEpth5DetailBean>() {
                    @Override
                    public void accept(IEpth5DetailBean localData) {
                        Observable<IEpth5DetailBean> detailObservable = fetchServerDetail();
                        if (detailObservable != null) {

                            Observable<ResultHolder<? extends IEpth5DetailBean, Void>> observable = pageLoader
                                    .checkUpdateWithCache(detailObservable);
                            subscribeDetail(observable);
                        } else {
                            host.onLoadFailed();
                        }
                    }
                }, error -> {
                    error.printStackTrace();
                });

        disposables.add(disposable);
    }

    public void loadPageUrl(String url) {
        webView.loadUrl(url);
        pageLoaded = true;

        PluginJsonBean pluginJsonBean = pluginCache != null ? pluginCache.getPluginJson() : null;
        // A window setting of "auto" makes the host lay the page out under the status bar.
        if (pluginJsonBean != null && TextUtils.equals("auto", pluginJsonBean.getWindow().getNavigationBarLayoutFromStatusBar())) {
            if (host != null) {
                host.reserveStatusBar = "1";
                host.setLayoutFromStatusBar(true);
            }
        }
    }

    /**
     * 缓存获取到的最新小程序详情
     */
    public void cacheDetail(IEpth5DetailBean detail) {
        // The detail is stored on the bean and saved, and params are saved separately only when
        // non-empty.
        epth5Bean.epth5Detail = detail;
        AppletDataCache.saveDetail(detail, isDebug());// 存到缓存

        HashMap<String, String> params = detail.getParams();

        LogUtils.debugMessage("接口获取到的小程序详情:");
        LogUtils.debugObject(detail);
        if (params != null && !params.isEmpty()) {
            AppletDataCache cacheWrapper = AppletDataCache.getInstance(getAppid(), isDebug());
            cacheWrapper.saveParams(params);
        }
    }

    /**
     * postServer is false for the local-cache stage and true for the server stage.
     */
    public void applyDetail(IEpth5DetailBean detail, boolean postServer) {
        if (needUpdate) {
            host.showLoading();
            host.showBars();
            // When needUpdate is true, the cached page opens now, at the local stage, and the
            // server result does not reopen it.
            if (!postServer) {// 缓存阶段，启动加载
                epth5Bean.epth5Detail = detail;

                openCachedPage(); // 打开本地缓存的page
            }
        } else {
            epth5Bean.epth5Detail = detail;

            // When needUpdate is false, the loading view is hidden only if no page has been loaded
            // yet.
            if (!pageLoaded) {
                host.hideLoading();
                host.showDetail(detail);
            }
        }
    }

    /**
     * 服务端校验后，再订阅
     */
    public void subscribeDetail(Observable<ResultHolder<? extends IEpth5DetailBean, Void>> observable) {
        // plugin.json is read once here, so the compatibility check uses the package present when
        // subscribing.
        PluginJsonBean pluginJsonBean = pluginCache.getPluginJson();

        Disposable disposable = observable
                .map(result -> {
                    // 检查，此版本是否支持使用
                    if (result.isSuccess()) {
                        // A successful result whose package fails isCompatible is turned into
                        // error -11.
                        if (pluginJsonBean != null && !pageLoader.isCompatible(pluginJsonBean)) {
                            result.setError(-11, AppContext.getContext().getString(R.string.midevik_ejs_version_incompatible), null);
                        }
                    }

                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isSuccess()) {
                        // Rethrown so a failed result reaches the error handler below.
                        throw new ApiException(result.code, result.message, result.data);
                    }

                    onDetailResult(result);
                }, error -> {
                    if (error instanceof ApiException) {
                        int code = ((ApiException) error).getCode();
                        // While needUpdate is true, only codes 1008 and -11 are shown; otherwise
                        // every API error is shown.
                        if (needUpdate) {
                            if (code == 1008
                                    || code == -11
                            ) {
                                host.showError(code);
                            }
                        } else {
                            host.showError(code);
                        }
                    } else {
                        // A non-API error is ignored while needUpdate is true. Otherwise the
                        // cached page still opens if plugin.json exists, and the load fails if it
                        // does not.
                        if (!needUpdate) {
                            if (pluginJsonBean == null) {
                                host.onLoadFailed();
                            } else {
                                onDetailResult(null);
                            }
                        }
                    }
                    error.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * 得到小程序详情后，是否需要额外再走啥逻辑
     */
    public void onDetailResult(ResultHolder<? extends IEpth5DetailBean, Void> result) {
        // Opens only when needUpdate is false, because otherwise the page was already opened at
        // the local stage.
        if (!needUpdate) {
            openCachedPage();// 打开缓存的page
        }
    }

    public void setPageLoaded(boolean loaded) {
        this.pageLoaded = loaded;
    }

    @Override
    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    public void openPage(String absoluteLocalPath) {
        if (webView != null) {
            if (!TextUtils.isEmpty(absoluteLocalPath)) {
                String url = "file:///" + StringsKt.trimStart(absoluteLocalPath, '/');
                PluginJsonBean pluginJsonBean = pluginCache.getPluginJson();
                if (pluginJsonBean != null) {
                    PluginJsonBean.WindowConfig window = pluginJsonBean.getWindow();
                    NavStyleConfig styleConfig = NavStyleConfig.from(window);
                    epth5Bean.navStyleConfig = styleConfig;
                    // The bean keeps the config read from plugin.json, while the page works on a
                    // copy.
                    navStyleConfig = styleConfig.copy();
                    host.resetNavStyle();
                    host.applyNavStyle(navStyleConfig);
                }
                loadPageUrl(url);
            } else {
                host.onLoadFailed();
            }
        }
    }

    /**
     * 打开缓存页面
     */
    public void openCachedPage() {
        openPage(pluginCache.getPageUrl(epth5Bean));
    }

    @Override
    public String getAppid() {
        if (epth5Bean != null) {
            return epth5Bean.getAppid();
        }
        return "";
    }

    @Override
    public void onPageShow() {
        // 首次触发时只清除标记
        if (firstShow) {
            firstShow = false;
        } else {
            super.onPageShow();
        }
    }

    public void onPageResumed() {
        // 回到小程序主页面，告诉小程序，显示了
        if (bridgeReady && pageResumed) {
            if (jsEventHandler.hasEvent("OnMiniPageResume")) {
                jsEventHandler.onMiniPageResume();
            }
        }
    }

    @Override
    public void onViewReady() {
        // navStyleConfig may still be null here, since it is only set in openPage.
        host.applyNavStyle(navStyleConfig);

        EJSBean ejsBean = this.ejsBean;
        if (ejsBean == null) {
            host.onLoadFailed();
        } else if (ejsBean.pageUrl == null) {
            host.onLoadFailed();
        } else {
            String pageUrl = ejsBean.pageUrl;

            if (epth5Bean != null) {
                // Network, file and asset URLs are loaded at once, before the cache-based load
                // starts.
                if (URLUtil.isNetworkUrl(pageUrl) || URLUtil.isFileUrl(pageUrl) || URLUtil.isAssetUrl(pageUrl)) {
                    String file = getPagePath(ejsBean.pageUrl);
                    loadPageUrl(file);
                }
            }
            initPage(ejsBean.pageUrl);

            // epth5Bean is non-null here because initPage creates it when missing.
            if (epth5Bean.epth5UriBean != null) {
                startLoad();
            } else {
                loadUrl(pageUrl);
            }
        }
    }

    @Override
    public boolean destroy() {
        // 释放所有请求
        disposables.dispose();

        return super.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and visibility changes both notify the page, subject to the flag checks in
        // onPageResumed.
        onPageResumed();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        onPageResumed();
    }
}
