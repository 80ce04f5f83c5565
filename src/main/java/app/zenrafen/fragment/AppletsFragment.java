/*
 * Hosts one applet web page in an Android fragment, pairing it with an AppletsPresenter that
 * shares the same WebView. newInstance packs the beans into arguments, createPresenter builds the
 * presenter, and bindListeners decides the isApplets flag. That flag then controls whether the
 * loading and error views appear and whether the left nav button is visible. The presenter drives
 * the rest in order: initNavButtons, then applyNavigationStyle (which must set navBar), then
 * setNavStyle/applyNavStyle, which restyle navBar and the overlay buttons. The fragment also sets
 * the recents-screen label and icon, and frees that icon when its view is destroyed.
 */
package app.zenrafen.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.zenrafen.bean.AboutActionBean;
import com.quaralia.ejs.zenrafen.bean.AppletsBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.midevik.EPTH5NavLeftView;
import com.quaralia.ui.widget.midevik.EPTH5NavRightView;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import lib.frame.core.util.device.DensityUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.executor.TaskCallback;
import app.platform.ejs.api.AppActionApi;
import ejs.midevik.page.Epth5BaseFragment;
import midevik.page.Epth5BasePage;
import app.platform.ejs.midevik.update.IconLoader;
import app.about.dialog.AboutActionDialog;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.EpthActionManager;
import app.zenrafen.presenter.AppletsPresenter;
import navbar.DefaultNavBar;
import navbar.NavBar;
import com.quaralia.ui.widget.midevik.EPTH5NavListener;

/**
 * 小程序容器，提供各类组件方法
 */
public class AppletsFragment extends Epth5BaseFragment implements AppletsHost{

    /**
     * Set only in createPresenter; most methods below dereference it without a null check, so they
     * must run after the presenter exists.
     */
    public AppletsPresenter appletsPresenter;
    /*
     * whether the page is opened on top of an applets loader, set in bindListeners
     */
    public boolean isApplets = false;
    public boolean sessionTag = false;
    /**
     * Created once in initNavButtons; updateNavVisibility dereferences both nav views, so it must
     * not run before that method.
     */
    public EPTH5NavRightView rightNavView;
    public EPTH5NavLeftView leftNavView;
    /**
     * Assigned in applyNavigationStyle; applyNavStyle uses it without a null check, so the
     * navigation style must be applied first.
     */
    public NavBar navBar;
    /**
     * Built lazily on the first showAbout and reused afterwards, so later calls only swap its
     * extras.
     */
    public AboutActionDialog aboutDialog;
    /**
     * Kept so onDestroyView can recycle the bitmap loaded for the task description.
     */
    public Bitmap taskIcon;

    public AppletsFragment() {
    }

    /**
     * Static accessor used by the anonymous nav listeners to reach the presenter through the outer
     * fragment.
     */
    public static AppletsPresenter getPresenter(AppletsFragment fragment) {
        return fragment.appletsPresenter;
    }

    /**
     * bean must not be null because its pageStyle is read; when epth5Bean is null the "epth5bean"
     * key is simply left out of the arguments.
     */
    public static AppletsFragment newInstance(EJSBean bean, Epth5Bean epth5Bean) {

        AppletsFragment fragment = new AppletsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putInt("pageStyle", bean.pageStyle);
        if (epth5Bean != null)
            bundle.putSerializable("epth5bean", epth5Bean);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean isApplets(){
        return isApplets;
    }

    @Override
    public void adjustStatusBarPadding(boolean visible) {
        super.adjustStatusBarPadding(visible);
    }

    @Override
    public EPTH5NavRightView getRightNavView() {
        return rightNavView;
    }

    public EPTH5NavLeftView getLeftNavView() {
        return leftNavView;
    }

    @Override
    public void onLoadFinished() {
        // In applets mode the base load-finished handling is skipped entirely.
        if (isApplets)
            return;

        super.onLoadFinished();
        if(errorHolder != null){
            errorHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNavStyle(NavStyleConfig style) {
        applyNavStyle(style, true);
    }

    @Override
    public void createLoadingViews() {
        // Assumes the page activity is a FrmBaseActivity whose root layout is a RelativeLayout;
        // otherwise the casts throw.
        FrmBaseActivity activity = (FrmBaseActivity) pageControl.getActivity();
        RelativeLayout relativeLayout = (RelativeLayout) activity.pageControl.getRootLayout();
        View loading = LayoutInflater.from(activity).inflate(R.layout.ejs_midevik_loading2, relativeLayout, false);
        relativeLayout.addView(loading);
        loadingHolder = new LoadingHolder(loading);

        // add error page
        View errorPageView = LayoutInflater.from(activity).inflate(R.layout.ejs_midevik_loading_fail, relativeLayout, false);
        // The error view is added after the loading view, so it is drawn above it; both start out
        // GONE until a load or failure shows them.
        relativeLayout.addView(errorPageView);
        errorHolder = new ErrorHolder(errorPageView);

        loadingHolder.setLoadingVisible(View.GONE);
        errorHolder.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        Activity activity = getActivity();
        // With no activity, bean or page URL, a message is shown and the activity is finished; the
        // early return means super.bindListeners and the reload handler are never set up.
        if (activity == null || null == bean || bean.pageUrl == null){
            getTitleBar().showMessage(getTitleBar().getContext().getString(R.string.status_data_error));
            if (activity != null)
                activity.finish();
            return;
        }

        try {
            // isApplets is true when the previous activity in the task is an applets loader and
            // the URL does not parse as an midevik uri. A parse failure counts as false.
            isApplets = AppletActivityManager.getPreviousActivity(activity.getTaskId()) instanceof Epth5AppletsWebLoader
                    && Epth5UriBean.parse(getBean().pageUrl) == null;
        } catch (Exception e){
            e.printStackTrace();
            isApplets = false;
        }

        super.bindListeners();

        // MIDEVIK error page
        if (errorHolder != null){
            // Retry first shows the loading view through onRetry, then asks the presenter to
            // reload the page.
            errorHolder.reloadButton.setOnClickListener(v -> {
                onRetry();
                presenter.reloadPage();
            });
        }
    }

    @Override
    public void onRetry(){
        // The base retry always runs; the loading view is shown only outside applets mode and only
        // once createLoadingViews has built it.
        super.onRetry();
        if (isApplets)
            return;

        if (loadingHolder != null)
            loadingHolder.setLoadingVisible(View.VISIBLE);
    }

    @Override
    public Epth5BasePage createPresenter(Epth5Bean epth5Bean) {
        // The same presenter is stored in appletsPresenter, so getPresenter2 and the static
        // getPresenter return this object; a null epth5Bean is passed straight to
        // AppletsBean.fromEpth5Bean.
        appletsPresenter = new AppletsPresenter(this, bean, AppletsBean.fromEpth5Bean(epth5Bean), webView);
        return appletsPresenter;
    }

    @Override
    public void initNavButtons() {

        NavStyleConfig navConfig = appletsPresenter.appletsBean.navStyleConfig;
        // A missing nav config counts as not blue; only the text style value "blue", in any letter
        // case, gives the blue button style.
        boolean isBlueStyle = navConfig != null ? "blue".equalsIgnoreCase(navConfig.getNavigationBarTextStyle()) : false;

        // Each view is built only while its field is null, so repeated calls add no duplicate
        // views and only refresh visibility.
        if (rightNavView == null){
            rightNavView = new EPTH5NavRightView(getActivity(), isBlueStyle, new EPTH5NavListener() {
                @Override
                public void onPrimaryClick() {
                    // The right primary button fetches action data for the applet's guid; success
                    // and failure both open the about dialog, failure with an empty JsonObject,
                    // and nothing happens when the detail bean or the observable is null.
                    IEpth5DetailBean appBean = getPresenter(AppletsFragment.this).appletsBean.epth5Detail;
                    if (appBean == null)
                        return;

                    io.reactivex.Observable observable = AppActionApi.fetchAction(appBean.getAppguid());
                    if (observable == null)
                        return;

                    // Loading is shown before subscribing and hidden in each of the two callbacks.
                    AppletsFragment.this.showLoading();
                    observable.compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<JsonObject>() {

                        @Override
                        public void handleFailure(int code, String subErrorcode, JsonObject response) {
                            AppletsFragment.this.hideLoading();
                            AppletsFragment.this.showAbout(new JsonObject());
                        }

                        @Override
                        public void handleSuccess(JsonObject response) {
                            AppletsFragment.this.hideLoading();
                            AppletsFragment.this.showAbout(response);
                        }

                    });
                }

                @Override
                public void onSecondaryClick() {
                    getPresenter(AppletsFragment.this).onMiniH5Close();
                }
            });

            // The button is centred in a FrameLayout placed in a 50 dp high slot at the top right
            // of the root layout. Its top margin equals the status bar height, so with a 63 px
            // status bar the slot starts at y = 63 px, and it sits 10 dp in from the right edge.
            FrmBaseActivity activity = (FrmBaseActivity) getTitleBar().getActivity();
            FrameLayout layoutWrap = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutWrap.addView(rightNavView, layoutParams);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(activity, 50.0F));
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeLayoutParams.topMargin = ScreenUtil.getStatusBarHeight(activity);
            relativeLayoutParams.rightMargin = DensityUtil.dpToPx(activity, 10.0F);
            ((RelativeLayout) activity.pageControl.getRootLayout()).addView(layoutWrap, relativeLayoutParams);
        }

        if (leftNavView == null){
            leftNavView = new EPTH5NavLeftView(getActivity(), isBlueStyle, new EPTH5NavListener() {
                @Override
                public void onPrimaryClick() {
                    AppletsFragment.this.onNbBack();
                }

                @Override
                public void onSecondaryClick() {
                    // finishAppletActivities returning 0 means no activity was closed for this
                    // appid; the page then falls back to the first entry of the WebView history,
                    // which it loads only when there is an earlier page to go back to.
                    if (AppletActivityManager.finishAppletActivities(getPresenter(AppletsFragment.this).getAppid()) == 0) {
                        // go back to the first page of the history
                        WebView webView = AppletsFragment.this.getWebView();
                        WebBackForwardList history = webView.copyBackForwardList();
                        if (webView.canGoBack()){
                            webView.loadUrl(history.getItemAtIndex(0).getUrl());
                        }
                    }
                }
            });
            // Starts invisible; updateNavVisibility, called at the end of initNavButtons, decides
            // the real state.
            leftNavView.setVisibility(View.INVISIBLE);
            FrmBaseActivity activity = (FrmBaseActivity) getTitleBar().getActivity();
            FrameLayout layoutWrap = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutWrap.addView(leftNavView, layoutParams);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(activity, 50.0F));
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeLayoutParams.topMargin = ScreenUtil.getStatusBarHeight(activity);
            relativeLayoutParams.leftMargin = DensityUtil.dpToPx(activity, 10.0F);
            ((RelativeLayout) activity.pageControl.getRootLayout()).addView(layoutWrap, relativeLayoutParams);
        }

        updateNavVisibility();
    }

    @Override
    public AppletsPresenter getPresenter2() {
        return appletsPresenter;
    }

    /**
     * update visibility of left and right view
     */
    @Override
    public void updateNavVisibility(){
        // The left button shows only in applets mode, and the right button shows by default. Both
        // are hidden when the toolbar style is "hidden" and the page is either in applets mode or
        // already loaded. Example: isApplets false, page not loaded, style "hidden" gives left
        // INVISIBLE and right VISIBLE. INVISIBLE keeps the views' layout space.
        NavStyleConfig navConfig = appletsPresenter.appletsBean != null ? appletsPresenter.appletsBean.navStyleConfig : null;
        boolean pageLoaded = appletsPresenter.isPageLoaded();
        boolean leftVisible = this.isApplets;
        boolean rightVisible = true;
        if ((this.isApplets || pageLoaded) && navConfig != null && TextUtils.equals(navConfig.getNavigationBarToolBarStyle(), "hidden")) {
            leftVisible = false;
            rightVisible = false;
        }
        leftNavView.setVisibility(leftVisible ? View.VISIBLE : View.INVISIBLE);
        rightNavView.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void applyNavStyle(NavStyleConfig style, boolean isWebPage){
        // A null style is replaced by the defaults from NavStyleConfig.from(null); the title is
        // written only when the call comes from a web page.
        if (style == null){
            style = NavStyleConfig.from(null);
        }
        if (isWebPage){
            navBar.setTitle(style.getNavigationBarTitleText());
        }

        // background and color
        String barTextStyle = style.getNavigationBarTextStyle();
        // Only "blue" and "white" change the title colour, status bar style and back icon tint;
        // any other text style leaves them as they were.
        if ("blue".equalsIgnoreCase(barTextStyle)) {
            navBar.setTitleColor(R.color.white);
            if (pageControl != null)
                pageControl.setLightStyle(false);
            navBar.getViews().backIcon.setColorFilter(ContextCompat.getColor(AppContext.get(), R.color.white));
        }
        else if ("white".equalsIgnoreCase(barTextStyle)){
            navBar.setTitleColor(R.color.black);
            if (pageControl != null)
                pageControl.setLightStyle(true);
            navBar.getViews().backIcon.setColorFilter(ContextCompat.getColor(AppContext.get(), R.color.text_blue));
        }

        String barBackgroundColor = style.getNavigationBarBackgroundColor();
        barTextStyle = style.getNavigationBarTextStyle();
        // With no background colour, the bar colour follows the text style. A six-character value
        // gets a '#' prefix, so "1E88E5" becomes "#1E88E5", while any other length, such as
        // "#1E88E5", is passed on unchanged.
        if (TextUtils.isEmpty(barBackgroundColor)){
            if ("blue".equalsIgnoreCase(barTextStyle))
                navBar.setBackground(R.color.text_blue);
            else if ("white".equalsIgnoreCase(barTextStyle))
                navBar.setBackground(R.color.white);
        }
        else {
            String color = barBackgroundColor;
            if (barBackgroundColor.length() == 6)
                color = "#" + barBackgroundColor;
            navBar.setBackground(color);
        }

        // nav buttons
        boolean isStyleBlue = "blue".equalsIgnoreCase(style.getNavigationBarTextStyle());
        // The overlay buttons may not exist yet, because the presenter can apply a style before
        // initNavButtons has run.
        if (rightNavView != null)
            rightNavView.setStyle(isStyleBlue);
        if (leftNavView != null)
            leftNavView.setStyle(isStyleBlue);

        // status bar
        if ("custom".equalsIgnoreCase(style.getNavigationStyle())){
            navBar.hide();

            if (reserveStatusBar == null){
                boolean layoutFromStatusBar = style.layoutFromStatusBar();
                if (layoutFromStatusBar){
                    reserveStatusBar = "1";
                    adjustStatusBarPadding(true);
                }
                else {
                    reserveStatusBar = "0";
                    adjustStatusBarPadding(false);
                }
            }
        }
        else
            navBar.show();

        // back button
        if (style.showNavigationBarBack())
            navBar.showLeftIcon();
        else
            navBar.hideLeftIcon();
    }

    public void onAboutAction(AboutActionBean bean) {
        // The action goes to the globally registered listener when there is one. The dialog is
        // dismissed either way; aboutDialog is non-null here because this method is only
        // registered on a dialog that already exists.
        EpthActionManager.ActionListener actionListener = EpthActionManager.getActionListener();
        if (actionListener != null){
            actionListener.onActionClick(this, appletsPresenter.getEpth5Bean(), bean);
        }
        aboutDialog.dismiss();
    }

    // show about
    public void showAbout(JsonObject extra) {
        // Nothing is shown before the page has loaded. The dialog is created with the first
        // extras, and later calls replace its extras before showing it again.
        if (!appletsPresenter.isPageLoaded())
            return;

        if(aboutDialog == null){
            aboutDialog = AboutActionDialog.newInstance(appletsPresenter, extra);
            aboutDialog.setActionListener(AppletsFragment.this::onAboutAction);
        }
        if(aboutDialog != null){
            aboutDialog.setExtras(extra);
            aboutDialog.show(getFragmentManager(), "epth_about_dialog");
        }
    }

    @Override
    public void updateHeader(IEpth5DetailBean epth5DetailBean) {
        super.updateHeader(epth5DetailBean);

        // Only an Epth5DetailBean carries an icon; other detail beans pass an empty icon string.
        String icon = epth5DetailBean instanceof Epth5DetailBean ? ((Epth5DetailBean) epth5DetailBean).getIcon() : "";
        setTaskDescription(epth5DetailBean.getAppid(), epth5DetailBean.getName(), icon);
    }

    /**
     * set icon and name of task for applets task
     * @param appid appid of the applet
     * @param label app name
     * @param icon for downloading icon
     */
    public void setTaskDescription(String appid, String label, String icon){
        // An empty label falls back to the app name string resource.
        if (TextUtils.isEmpty(label))
            label = AppContext.get().getString(R.string.app_name);

        // The activity is captured before the asynchronous load, so the callbacks update that same
        // activity even if the fragment is detached by then.
        Activity activity = getActivity();
        // The task description is set only on Lollipop or later and only while an applet loader is
        // active for this appid. A failed icon load still sets the label, without an icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppletActivityManager.isAppletLoaderActive(appid)){
            String finalLabel = label;
            IconLoader.load(icon, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    taskIcon = bitmap;
                    if (activity != null){
                        activity.setTaskDescription(new ActivityManager.TaskDescription(finalLabel, bitmap));
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    if (activity != null)
                        activity.setTaskDescription(new ActivityManager.TaskDescription(finalLabel));
                }
            });
        }
    }

    public Bitmap getTaskIcon() {
        return taskIcon;
    }

    @Override
    public void onDestroyView() {
        // recycle icon
        if (taskIcon != null && !taskIcon.isRecycled()){
            taskIcon.recycle();
        }
        super.onDestroyView();

        // shut down the icon loader's executor
        if (IconLoader.executor != null){
            IconLoader.executor.getExecutor().shutdownNow();
            IconLoader.executor = null;
        }
    }

    @Override
    public void hideLoadingView() {
        // Guards against calls made before createLoadingViews has built the holder.
        if (loadingHolder != null)
            loadingHolder.setLoadingVisible(View.GONE);
    }

    @Override
    public void hideError() {
        super.hideError();

        if (errorHolder != null){
            errorHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyNavigationStyle() {
        // The nav bar is taken from pageControl first; if there is none, a DefaultNavBar is
        // created and registered so that applyNavStyle always has one.
        if (navBar == null)
            navBar = pageControl.getNavBar();
        if (navBar == null){
            DefaultNavBar defaultNavBar;
            this.navBar = defaultNavBar = new DefaultNavBar(getContext(), this);
            pageControl.setNavBar(defaultNavBar);
        }

        // navigation style from the page url
        if (bean.pageUrl == null){
            return;
        }
        Uri uri = Uri.parse(bean.pageUrl);

        // use the fragment part of the url when it holds the parameters
        if (!TextUtils.isEmpty(bean.pageUrl) && bean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment()))
            uri = Uri.parse(uri.getFragment());

        if (null != pageControl && uri != null && uri.isHierarchical() && pageControl.getNavBar() != null && getPresenter2() != null) {

            // The URL values are written into the presenter's navConfig copy, not into the bean's
            // config; a default config is created when none exists yet.
            NavStyleConfig navConfig = getPresenter2().navConfig;
            if (navConfig == null){
                navConfig = NavStyleConfig.from(null);
                getPresenter2().navConfig = navConfig;
            }
            // The text style, title and page style are overwritten even when the parameter is
            // absent, which leaves null; the background colour changes only when ejs_nav_bgcolor
            // is non-empty.
            navConfig.setNavigationBarTextStyle(uri.getQueryParameter("ejs_nav_style"));
            String navColor = uri.getQueryParameter("ejs_nav_bgcolor");
            if (!TextUtils.isEmpty(navColor))
                navConfig.setNavigationBarBackgroundColor(navColor);
            pageControl.getNavBar().hideLine();
            navConfig.setNavigationBarTitleText(uri.getQueryParameter("ejs_pagetitle"));
            navConfig.setNavigationStyle(uri.getQueryParameter("ejs_pagestyle"));
        }
        // Runs for any parsed URI, even when the nav config block above was skipped.
        applyReserveStatusBar(uri);

        // custom background
        applyBackgroundColor(uri);
    }

}
