/*
 * Opens and preloads the workflow applet, a single applet whose id comes from string resources
 * when its enable flag is "1". getWorkflowId, getWorkflowCache and getWorkflowDataManager lazily
 * create static values shared by preloading and launching, and the data manager uses the same
 * cache instance. preloadDetail requests the applet's detail in the background, stores it and its
 * params in AppletDataCache, and resolves a completed update status. launchWorkflow starts the
 * configured workflow activity on a cached page or a bundled assets page, passing the real
 * applet's bean as its environment.
 */
package midevik.applet.host;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import app.core.context.AppContext;
import app.net.exception.ApiException;
import app.net.rx.RxSchedulers;
import app.core.util.LogUtils;
import midevik.cache.Epth5Cache;
import midevik.cache.AppletDataCache;
import midevik.update.AppletUpdater;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import java.util.HashMap;

public class WorkflowLauncher {
    public static String workflowId;

    public static Disposable initDisposable;

    public static Epth5Cache workflowCache;

    public static AppletUpdater workflowDataManager;

    /**
     * 预加载流程小程序详情数据
     */
    public static void preloadDetail(Epth5Bean epth5Bean) {
        //上一次请求未结束时不再发起
        if (initDisposable != null && ! initDisposable.isDisposed()) {
            return;
        }
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
            epth5Bean.epth5UriBean = Epth5UriBean.parse("h5://" + getWorkflowId());
        }
        final Epth5Bean finalEpth5Bean = epth5Bean;
        final AppletUpdater updateDataManager = getWorkflowDataManager();
        Observable<BaseData<IEpth5DetailBean>> detailObserable = updateDataManager.requestDetail(false,
                epth5Bean);
        // A null observable starts nothing and leaves initDisposable as it was.
        if (detailObserable != null) {
            // Results are handled on an io thread. The stored disposable lets a later call skip
            // while this request is still running.
            initDisposable = detailObserable.compose(RxSchedulers.applySchedulers())
                                            .observeOn(Schedulers.io())
                                            .map(result -> {
                                                    BaseData.StatusBean statusBean = result
                                                            .getStatus();
                                                    // A missing status fails with code -1 and the
                                                    // load-error text. Codes other than 1 and 200 fail
                                                    // with the server's code and text, and both failures
                                                    // end in printStackTrace.
                                                    if (statusBean == null) {
                                                        throw new ApiException(- 1, AppContext.getContext()
                                                                                              .getString(R.string
                                                                                                      .midevik_load_server_error));
                                                    }
                                                    int code = statusBean.getCode();
                                                    if (code != 1 && code != 200) {
                                                        throw new ApiException(code, statusBean.getText());
                                                    }
                                                    IEpth5DetailBean epth5Detail = result
                                                            .getCustom();
                                                    // The detail is written back on the bean and saved
                                                    // under the bean's debug flag. Non-empty params are
                                                    // also cached with the applet's resources.
                                                    finalEpth5Bean.epth5Detail = epth5Detail;
                                                    AppletDataCache.saveDetail(epth5Detail,
                                                            finalEpth5Bean.isDebug());
                                                    HashMap<String, String> initParams =
                                                            epth5Detail.getParams();
                                                    LogUtils.debugMessage("接口获取到的小程序详情:");
                                                    LogUtils.debugObject(epth5Detail);
                                                    if (initParams != null && ! initParams.isEmpty()) {
                                                        //缓存详情中包含的预加载参数
                                                        AppletDataCache.getResource(finalEpth5Bean.getAppid(),
                                                                finalEpth5Bean.isDebug()).putParams(initParams);
                                                    }
                                                    return epth5Detail;
                                            })
                                            .map(epth5Detail -> {
                                                    // The local version is checked against the detail. A
                                                    // completed status is resolved with status 4 and the
                                                    // detail, and the subscriber ignores the returned
                                                    // status.
                                                    int updateStatus = updateDataManager
                                                            .checkLocalVersion(epth5Detail);
                                                    if (updateDataManager.isCompletedStatus(updateStatus)) {
                                                        updateDataManager.resolveStatus(new Pair<>(4, epth5Detail));
                                                    }
                                                    return updateStatus;
                                            })
                                            .subscribe(integer -> {
                                            }, Throwable::printStackTrace);

        }

    }

    /**
     * 已配置流程小程序时预加载其详情
     */
    public static void preloadIfNeeded() {
        if (! TextUtils.isEmpty(getWorkflowId())) {
            preloadDetail(null);
        }
    }

    /**
     * 预加载流程小程序详情
     */
    public static void preload(Epth5Bean epth5Bean) {
        preloadDetail(epth5Bean);
    }

    public static synchronized Epth5Cache getWorkflowCache() {
        // Created only once the id is non-empty; with no workflow configured it stays null and
        // creation is retried on the next call.
        if (workflowCache == null) {
            String workflowId = getWorkflowId();
            if (! TextUtils.isEmpty(workflowId)) {
                workflowCache = new Epth5Cache(workflowId, false);
            }
        }
        return workflowCache;
    }

    public static synchronized AppletUpdater getWorkflowDataManager() {
        if (workflowDataManager == null) {
            String workflowId = getWorkflowId();
            if (! TextUtils.isEmpty(workflowId)) {
                // Reuses the cache that getWorkflowCache would create, so both share one instance.
                if (workflowCache == null) {
                    workflowCache = new Epth5Cache(workflowId, false);
                }
                workflowDataManager = new AppletUpdater(workflowId, false, workflowCache);
            }
        }
        return workflowDataManager;
    }

    public static String getWorkflowId() {
        // Resolved once: the mini_workflow resource when mini_workflow_enable is "1", otherwise
        // "", which callers treat as no workflow. The value then stays in the static field.
        if (workflowId == null) {
            if (TextUtils.equals("1", AppContext.getContext()
                                                .getString(R.string.mini_workflow_enable))) {
                workflowId = AppContext.getContext()
                                       .getString(R.string.mini_workflow);
            } else {
                workflowId = "";
            }
        }
        return workflowId;
    }

    /**
     * mini_workflow_enable==1时才可使用
     *
     * @param flowBean 流程小程序的bean
     * @param trueBean 实际打开的小程序bean
     */
    public static void launchWorkflow(Context context, Intent intent, Epth5Bean flowBean,
                                      Epth5Bean trueBean) throws Exception {
        Epth5Cache epth5Cache = getWorkflowCache();
        // Pending unzipped content is committed before the page path is read.
        if (epth5Cache.hasUnzippedContent()) {
            epth5Cache.commitUnzipping();
        }
        String localUri = epth5Cache.getPagePath(flowBean);
        String url;
        if (TextUtils.isEmpty(localUri) || ! epth5Cache.isPluginCached()) {
            //使用assets中的流程页面
            String assetsUri = "file:///android_asset/" + StringsKt.trimStart(
                    AppContext.getContext()
                              .getString(R.string.workflow_assets_path), '/');
            String indexPage = flowBean.epth5UriBean.getIndexPage();
            if (indexPage.indexOf("?") > - 1) {
                url = assetsUri + indexPage.substring(indexPage.indexOf("?"));
            } else {
                url = assetsUri;
            }
        } else {
            //使用已缓存的流程页面
            url = "file:///" + StringsKt.trimStart(localUri, '/');
        }
        // The target class name comes from a resource. Class.forName throws when the class is
        // missing, and startApplet catches that.
        intent.setClass(context, Class.forName(AppContext.getContext()
                                                         .getString(R.string.workflow_class_name)));
        // The page URL is passed both as "url" and inside a new "bean", replacing the bean that
        // startApplet set.
        intent.putExtra("url", url);
        // The workflow class (an EJSWebLoader) loads the page of its "bean".
        intent.putExtra("bean", new EJSBean(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The real applet's bean goes under "applets_env", so the workflow activity registers and
        // reports under that applet's appId.
        AppletActivityManager.putEnvIntoIntent(intent, trueBean);
        context.startActivity(intent);
    }

}
