/*
 * Presenter for an applet page. It holds the AppletsBean, whose navStyleConfig is the base style,
 * and navConfig, a working copy that the host edits from URL parameters. onLoadPage sets the
 * order: initPage fills the bean and copy, the host builds the nav buttons, the URL style is
 * applied, then setNavStyle runs, then the page opens. openPage repeats the styling with the
 * plugin window config. closeAppletsTask and finishStack walk the task stack kept by
 * AppletActivityManager to decide which activities of this applet to close, or whether the loader
 * restarts.
 */
package app.zenrafen.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.bean.AppletsBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import mobile.framework.core.util.device.ScreenUtil;
import midevik.page.Epth5BasePage;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletHost;
import app.zenrafen.fragment.AppletsFragment;
import app.zenrafen.fragment.AppletsHost;
import navbar.PageControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A Presenter for applets
 */
public class AppletsPresenter extends Epth5BasePage {

    /**
     * May be null after construction when the source bean was null; initPage rebuilds it.
     */
    public AppletsBean appletsBean;
    public final AppletsHost appletsHost;

    public NavStyleConfig navConfig;

    /**
     * The fragment is stored as the host, so every host call reaches this fragment's overrides.
     */
    public AppletsPresenter(AppletsFragment fragment, EJSBean bean, AppletsBean appletsBean, EJSWebView webView) {
        super(fragment, bean, appletsBean, webView);

        this.appletsBean = appletsBean;
        this.appletsHost = fragment;
    }

    @Override
    public void onPageCreated() {
        // The page-created callback fires only when the page is visible, resumed and has a
        // handler, and never in applets mode, because isNavHidden returns the host's isApplets.
        if (pageVisible && pageResumed && containerDao.hasHandler("OnPageCreated")) {
            if (!isNavHidden()) {
                containerDao.callPageCreated();
            }
        }
    }

    @Override
    public void initPage(String url) {
        // The super call runs first; the fallback below then rebuilds appletsBean from epth5Bean
        // when it is null.
        super.initPage(url);

        // copy midevik bean
        if (appletsBean == null){
            appletsBean = AppletsBean.fromEpth5Bean(epth5Bean);
        }

        // navigation style
        if (appletsBean.navStyleConfig == null){
            appletsBean.navStyleConfig = NavStyleConfig.from(null);
        }
        // navConfig is a copy, so URL parameters written into it leave the bean's base style
        // untouched; epth5Bean is then replaced so base code sees the applets bean.
        navConfig = appletsBean.navStyleConfig.copy();
        this.epth5Bean = appletsBean;
    }

    @Override
    public void subscribeLoad() {
        // The host activity is registered under the appid before loading, so AppletActivityManager
        // can find it when closing the applet.
        Activity activity = appletsHost.getTitleBar().getActivity();
        if (activity instanceof AppletHost){
            AppletActivityManager.addAppletHost(appletsBean.getAppid(), (AppletHost)activity);
        }

        super.subscribeLoad();
    }

    @Override
    public void openPage(String url) {
        // window settings
        PluginJsonBean pluginJsonBean = pageLoader.getCache().getPluginJson();
        if (pluginJsonBean != null){
            PluginJsonBean.WindowConfig windowConfig = pluginJsonBean.getWindow();
            appletsBean.navStyleConfig = NavStyleConfig.from(windowConfig);
            navConfig = appletsBean.navStyleConfig.copy();
        }
        appletsHost.applyNavigationStyle();

        // navigation style
        appletsHost.setNavStyle(navConfig);

        super.openPage(url);

        // navigation bar visibility
        appletsHost.updateNavVisibility();
    }

    @Override
    public void onBackPressed() {
        // closeOnBack is cleared before closing, so it acts only once; later back presses use the
        // base behaviour.
        if (closeOnBack){
            closeOnBack = false;
            AppletActivityManager.closeApplet(getAppid());
        }
        else {
            super.onBackPressed();
        }
    }

    public void closeAppletsTask(){
        Activity activity = appletsHost.getTitleBar().getActivity();
        // Outside an applet loader the activity is simply finished.
        if (!(activity instanceof Epth5AppletsWebLoader)){
            activity.finish();
            return;
        }

        Epth5AppletsWebLoader topActivity = (Epth5AppletsWebLoader)activity;
        List<Activity> taskActivities = AppletActivityManager.taskStacks.get(topActivity.getTaskId());
        int size = taskActivities != null ? taskActivities.size() : 0;
        List<Activity> activities = new ArrayList<>();
        activities.add(topActivity);
        // The scan runs only when the loader is the last recorded activity of its task; otherwise
        // only the loader closes. A one-entry stack goes straight to finishStack.
        if (size > 0 && taskActivities.get(size - 1) == activity){
            if (size > 1){
                // whether the top activity is also the root of the task
                boolean firstActivity = topActivity == taskActivities.get(0);
                for (int i = taskActivities.size() - 2; i >= 0; i--){
                    Activity taskActivity = taskActivities.get(i);
                    if (taskActivity instanceof AppletHost){
                        // A host at the root position counts only when it is the same object as
                        // the top loader. Example: stack [A, B] with A a host for the same appid
                        // and B the loader: A is skipped, the list is [B], and 1 ≠ 2, so B alone
                        // is closed, unless the controller is embedded.
                        if (i != 0 || firstActivity) {
                            if (TextUtils.equals(((AppletHost)taskActivity).getAppId(), this.getAppid()))
                                activities.add(taskActivity);
                        }
                    }
                    else {
                        if (AppletActivityManager.isAppletActivity(taskActivity))
                            activities.add(taskActivity);
                    }
                }

                // every activity of the task belongs to this applet
                if (activities.size() == taskActivities.size()) {
                    finishStack(topActivity, activities);
                }
                else if (!appletsHost.getController().isEmbedded()) {
                    for (Activity appletActivity : activities) {
                        if (!appletActivity.isFinishing()){
                            if (appletActivity instanceof AppletHost) {
                                ((AppletHost)appletActivity).close();
                            }
                            else {
                                appletActivity.finish();
                            }
                        }
                    }
                }
            }
            else {
                finishStack(topActivity, activities);
            }
        }
        else {
            topActivity.close();
        }
    }

    @Override
    public AppletsBean getEpth5Bean() {
        return appletsBean;
    }

    public boolean isNavHidden(){
        return appletsHost.isApplets();
    }

    public void openPageUri(){
        PageControl controller = appletsHost.getTitleBar();
        // With no applet URI the nav bar is hidden and status 3 is shown instead of loading.
        if (appletsBean == null || appletsBean.epth5UriBean == null){
            controller.getNavBar().hide();
            controller.getStatusView().showStatus(3);
            return;
        }

        // animation
        Activity activity = controller.getActivity();
        int enterResId = R.anim.frm_slide_in_from_right;
        int exitResId = R.anim.frm_slide_out_to_right;
        activity.overridePendingTransition(enterResId, exitResId);

        if (activity instanceof AppletHost){
            AppletActivityManager.addAppletHost(appletsBean.getAppid(), (AppletHost)activity);
        }
        int networkType = ScreenUtil.getNetworkType(webView.getContext());
        // Network type -1 combined with a network URL shows status 0 and skips loading;
        // non-network URLs still load.
        if (networkType == -1 && URLUtil.isNetworkUrl(bean.pageUrl)){
            controller.getStatusView().showStatus(0);
            return;
        }
        loadPageUrl(resolveUrl(bean.pageUrl));
    }

    @Override
    public void onLoadPage() {
        initPage(bean.pageUrl);

        // navigation buttons
        appletsHost.initNavButtons();

        // navigation bar style
        appletsHost.applyNavigationStyle();

        appletsHost.setNavStyle(navConfig);

        // open page
        if (appletsHost.isApplets()){
            openPageUri();
        }
        else {
            if (appletsBean.epth5UriBean != null)
                startLoad();
            else
                loadUrl(bean.pageUrl);
        }
    }

    /**
     * clean page stack
     * @param topActivity activity for closing applets
     * @param activities other activities
     */
    public void finishStack(Epth5AppletsWebLoader topActivity, List<Activity> activities) {
        // Does nothing while the loader is already closing.
        if (topActivity.isClosing())
            return;

        // applet that is not kept in memory
        PluginJsonBean pluginJsonBean = pluginCache.getPluginJson();
        // A plugin marked "dead" for keepInMemory, or a stale cache when an update is needed, ends
        // the applet. The task is brought to front, the listed activities are closed (only the
        // loader when the list has fewer than two), and the loader is marked recycled and removed
        // from the manager.
        if (pluginJsonBean != null && TextUtils.equals(pluginJsonBean.getKeepInMemory(), "dead")){
            AppletActivityManager.bringCurrentTaskToFront();
            if (activities != null && activities.size() > 1){
                for (Activity activity : activities){
                    if (!activity.isFinishing()){
                        if (activity instanceof AppletHost) {
                            ((AppletHost)activity).close();
                        }
                        else {
                            activity.finish();
                        }
                    }
                }
            }
            else {
                topActivity.close();
            }
            topActivity.recycled = true;
            AppletActivityManager.removeActivity(topActivity);
            return;
        }

        // stale plugin cache
        if (needUpdate && pluginCache.isStale()){
            AppletActivityManager.bringCurrentTaskToFront();
            if (activities != null && activities.size() > 1){
                for (Activity activity : activities){
                    if (!activity.isFinishing()){
                        if (activity instanceof AppletHost) {
                            ((AppletHost)activity).close();
                        }
                        else {
                            activity.finish();
                        }
                    }
                }
            }
            else {
                topActivity.close();
            }
            topActivity.recycled = true;
            AppletActivityManager.removeActivity(topActivity);
            return;
        }

        // Otherwise the loader is kept and only restarts its loading.
        topActivity.restartLoading();
    }

    public void onMiniH5Close(){
        // A page handler for the close event takes precedence; the task is closed only when no
        // handler is registered.
        if (containerDao.hasHandler("OnClickMiniH5Close"))
            containerDao.callMiniH5Close();
        else
            closeAppletsTask();
    }

}
