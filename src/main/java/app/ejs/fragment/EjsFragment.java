/*
 * Shows a web page inside a fragment, with the navigation bar, status-bar padding and refresh
 * behaviour set by query parameters in the page URL. The factories store an EJSBean and a
 * back-button flag in the arguments. onViewCreated restores the bean, records H5 app activity
 * through BridgeDispatcher, applies the URL styling, finds the views, and then builds and starts a
 * WebConstants controller. Navigation-bar clicks, lifecycle events, permission results and
 * activity results are forwarded to that controller and its webHelper. When a PageCallback is
 * supplied, the page is embedded at a fixed height without swipe refresh or the standard
 * navigation helper.
 */
package app.ejs.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import app.frame.base.BaseFragment;
import navbar.NavBar;
import navbar.NavigationHelper;
import navbar.PageControl;
import navbar.SearchNavBar;
import navbar.ThemeManager;
import app.ui.view.callback.PageCallback;
import app.webclient.WebConstants;

import java.util.HashMap;
import java.util.Map;

public class EjsFragment extends BaseFragment implements EjsPageView {

    /**
     * Standalone page with the navigation-bar back button shown, since hideNbBack is stored as
     * false.
     */
    public static EjsFragment newInstance(EJSBean bean) {
        return newInstanceHideBack(bean, false);
    }

    /**
     * Embedded variant. callback, fixedHeight and topOffset are set on the instance, not in the
     * arguments bundle. A non-null callback makes initViews lay the web view out at fixedHeight
     * and sends right-button clicks as the embedded event.
     */
    public static EjsFragment newInstanceWithCallback(EJSBean bean, int fixedHeight,
                                                      int topOffset, PageCallback callback) {
        final EjsFragment instance = newInstance(bean);
        instance.callback = callback;
        instance.fixedHeight = fixedHeight;
        instance.topOffset = topOffset;
        return instance;
    }

    public static EjsFragment newInstanceHideBack(EJSBean bean, boolean hideNavigationBarBack) {
        final EjsFragment instance = new EjsFragment();
        final Bundle args = new Bundle();

        // The URL's ejs_pagestyle overrides the bean's style. If the query lacks it and the URL
        // contains '#', the part after '#' is parsed as its own URI and searched too, so
        // '/index#/list?ejs_pagestyle=-1' gives -1. The bean's current value is the default passed
        // to toIntWithDefault.
        int pageStyle = bean.pageStyle;
        final Uri uri = Uri.parse(bean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String style = uri.getQueryParameter("ejs_pagestyle");
            if (TextUtils.isEmpty(style) && bean.pageUrl.contains("#")) {
                final Uri f = Uri.parse(uri.getFragment());
                if (f.isHierarchical()) style = f.getQueryParameter("ejs_pagestyle");
            }
            if (!TextUtils.isEmpty(style)) {
                pageStyle = StringUtils.toIntWithDefault(style, pageStyle);
            }

        }
        args.putInt("pageStyle", pageStyle);
        // Writing the result back keeps the serialized bean in step with the pageStyle int, and it
        // also changes the caller's bean object.
        bean.pageStyle = pageStyle;
        args.putSerializable("bean", bean);
        args.putBoolean("hideNbBack", hideNavigationBarBack);

        instance.setArguments(args);

        return instance;
    }

    /**
     * Copied from ejs_reserve_statusbar by applyReserveStatusBar; adjustStatusBarPadding does
     * nothing unless this is "1".
     */
    public String reserveStatusBar = null;

    /**
     * True while the status-bar height is included in the top bar's padding, so repeated calls
     * neither add nor remove the height twice.
     */
    public boolean paddingApplied = false;

    /**
     * Adds or removes the status-bar height in the top bar's top padding, at most once each way.
     * With padding 0 and a status bar of 60, true gives 60, a second true leaves 60, and false
     * returns to 0. Removal also requires the current padding to be at least the status-bar
     * height.
     */
    @Override
    public void adjustStatusBarPadding(boolean applyPadding) {
        if (TextUtils.equals(reserveStatusBar, "1") && pageControl != null) {
            int statusBarHeight = pageControl.getStatusBarHeight();
            View menuBarView = pageControl.getTopBarView();
            if (applyPadding && !paddingApplied) { // 外部调用传入需要 Padding
                menuBarView.setPadding(menuBarView.getPaddingLeft(),
                        menuBarView.getPaddingTop() + statusBarHeight,
                        menuBarView.getPaddingRight(), menuBarView.getPaddingBottom());
                paddingApplied = true;
            } else if (!applyPadding && menuBarView.getPaddingTop() >= statusBarHeight && paddingApplied) { // 外部调用传入移除 Padding, 并且 padding 已经经过前面调整了
                menuBarView.setPadding(menuBarView.getPaddingLeft(),
                        menuBarView.getPaddingTop() - statusBarHeight,
                        menuBarView.getPaddingRight(), menuBarView.getPaddingBottom());
                paddingApplied = false;
            }
        }
    }

    @Override
    public EJSBean getBean() {
        return bean;
    }

    @Override
    public PageControl getTitleBar() {
        return pageControl;
    }

    public EJSBean bean;

    public EJSWebView webView;

    public ProgressBar progressBar;

    public SwipeRefreshLayout refreshLayout;

    public NavigationHelper navigationBar;

    public WebConstants controller;

    public int fixedHeight;// 固定高度

    public int topOffset;

    /**
     * A non-null value marks the page as embedded: no swipe refresh, no NavigationHelper, no URL
     * navigation styling, and the embedded right-button event.
     */
    public PageCallback callback;

    public RelativeLayout contentLayout;

    /**
     * Set in onAttach when the host context implements Epth5AppletsWebLoader. onNbBack uses it
     * only when there is neither a controller nor an activity.
     */
    public Epth5AppletsWebLoader webLoader = null;

    /**
     * When the bean's pageStyle is -1, the status-bar height is added at once, which still needs
     * reserveStatusBar "1" and a page control. A null or opaque URI changes nothing.
     */
    public void applyReserveStatusBar(Uri pageUri) {
        if (pageUri == null || !pageUri.isHierarchical()) return;
        reserveStatusBar = pageUri.getQueryParameter("ejs_reserve_statusbar");
        // pageStyle 为 -1 时预留状态栏高度
        if (bean.pageStyle == -1) {
            adjustStatusBarPadding(true);
        }
    }

    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // The lookup is guarded because creating the web view can fail. Without a web view the
        // method returns before any controller exists, so initController then does nothing.
        try {
            webView = (EJSWebView) findViewById(R.id.wv); // 可能存在 Webview 初始化报错的情况
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView == null) return;

        contentLayout = (RelativeLayout) findViewById(R.id.llContent);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Embedded mode empties the swipe-refresh layout and removes it from contentLayout. The
        // web view is then added directly at fixedHeight, and fixedHeight also becomes the
        // layout's minimum height.
        if (callback != null) {
            refreshLayout.removeAllViews();
            contentLayout.removeView(refreshLayout);
            contentLayout.setMinimumHeight(fixedHeight);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = fixedHeight;
            webView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    fixedHeight);
            contentLayout.addView(webView, params);
        } else {
            // Pull-to-refresh starts disabled until setRefreshEnabled turns it on. The listener
            // reads controller only when it fires, and by then the controller below has been
            // assigned.
            refreshLayout.setEnabled(false);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    controller.webHelper.onPullRefresh();
                }
            });
        }

        controller = new WebConstants(this, bean, webView);
        if (callback == null && pageControl != null && !(pageControl.getNavBar() instanceof SearchNavBar)) {
            navigationBar = new NavigationHelper(pageControl);
            navigationBar.init();
        }

        final NavBar navBar = pageControl.getNavBar();
        if (navBar != null) {
            navBar.hideLine();
        }

        Bundle args = getArguments();
        if (args != null) {
            // Both factories always store hideNbBack, so the true default applies only to
            // arguments built some other way.
            boolean hideNbBack = args.getBoolean("hideNbBack", true);
            if (navBar != null) {
                if (hideNbBack) { // 隐藏返回键
                    navBar.hideBackButton();
                } else {
                    navBar.showBackButton();
                }
            }
        }

    }



    /**
     * 按 ejs_wv_bgcolor 参数设置标题栏所在容器的背景色
     * @param reviewPageUri 页面地址
     */
    public void applyBackgroundColor(Uri reviewPageUri) {
        // Only six-digit hex is used: ejs_wv_bgcolor=1E88E5 colours the top bar's parent #1E88E5.
        // Invalid hex or an opaque URI throws and is caught here, which leaves the background
        // unchanged.
        try {
            final String bgColor =  reviewPageUri.getQueryParameter("ejs_wv_bgcolor");
            if (bgColor == null || bgColor.length() != 6) return;
            final String fullHexColor = "#" + bgColor;
            final ViewParent parent = pageControl.getTopBarView().getParent();
            if (parent instanceof  ViewGroup) {
                ((ViewGroup) parent).setBackgroundColor(Color.parseColor(fullHexColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weighs the last six hex digits and returns true when the result is below 192, which means
     * dark colours answer true. For 336699 the sum is 51×0.299 + 102×0.578 + 153×0.114 ≈ 91.6,
     * which gives true; ffffff gives about 252.7, which gives false. An 8-digit value loses its
     * first two digits, and shorter or non-hex input returns false.
     */
    public boolean isLightColor(String color) {
        String hex = color;
        if (hex.length() >= 6) {
            hex = hex.substring(hex.length() - 6);
        } else {
            return false;// 长度为3和4的颜色值，先不处理
        }

        String r = hex.substring(0, 2);
        String g = hex.substring(2, 4);
        String b = hex.substring(4, 6);

        try {
            return !(Integer.parseInt(r, 16) * 0.299 + Integer.parseInt(g, 16) * 0.578 + Integer.parseInt(b, 16) * 0.114 >= 192);
        } catch (Exception e) {
            // 颜色数值出错时返回 false
            return false;
        }
    }

    /**
     * init must run before start. This is a no-op when initViews returned before building the
     * controller.
     */
    public void initController() {
        WebConstants fc = controller;
        if (fc == null) return;
        fc.init();
        fc.start();
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public PageCallback getCallback() {
        return callback;
    }

    @Override
    public WebConstants getController() {
        return controller;
    }

    public void handleBack() {
        // In token auth mode, if any history URL contains /mobileoauth2login, back leaves the page
        // through the base class instead of stepping back inside the web view.
        if (TextUtils.equals("token", AppSession.getInstance().getMobileAuthMode())) {
            boolean foundLogin = false;
            for (String u : controller.history.getUrls()) {// 浏览历史有单点页面，则直接退出
                if (u.contains("/mobileoauth2login")) {
                    foundLogin = true;
                    break;
                }
            }
            if (foundLogin) {
                super.onNbBack();
                return;
            }
        }

        // Entries equal to RESERVE_URL are skipped, then one real step back is taken. When there
        // is no history left, the base back handling closes the page.
        EJSWebView wv = webView;
        if (wv != null) {
            String rPath = WebConstants.RESERVE_URL;
            // 跳过 RESERVE_URL 页面
            while (wv.canGoBack() && TextUtils.equals(rPath, wv.getUrl())) {
                wv.goBack();
            }
            if (wv.canGoBack()) {
                wv.goBack();
            } else {// 如果页面到底，则直接退出，不再检测后退标识
                super.onNbBack();
            }
        }
    }

    @Override
    public NavigationHelper getNavigationHelper() {
        return navigationBar;
    }

    /**
     * 设置下拉刷新指示器颜色
     *
     * @param colorResId 颜色值
     */
    @Override
    public void setRefreshColor(int colorResId) {
        refreshLayout.setColorSchemeColors(colorResId);
    }

    public boolean isReady() {
        return controller != null && controller.isReady();
    }

    public void setWebViewHeight(int height) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = height;
        webView.setLayoutParams(params);
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public EJSWebView getWebView() {
        return webView;
    }

    // ------------- 以下方法转发自 UI Component --------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Epth5AppletsWebLoader) {
            webLoader = (Epth5AppletsWebLoader) context;
        }
    }

    /**
     * The controller is destroyed before the base teardown. Clearing pageControl and controller
     * afterwards makes later callbacks that null-check them skip their work.
     */
    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }

        super.onDestroy();
        if (pageControl != null) pageControl = null;
        if (controller != null) controller = null;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * A page script that registered OnClickNbBack handles back itself; otherwise handleBack walks
     * the web history. With no controller and no activity, the host web loader handles back.
     */
    @Override
    public void onNbBack() {
        if (controller != null) {
            if (controller.webHelper.isRegistered("OnClickNbBack")) {
                controller.webHelper.onClickNbBack();
            } else {
                handleBack();
            }
        } else if (getActivity() == null) {
            if (webLoader != null) {
                webLoader.onBackPressed();
            }
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // A left view tagged "close" exits through the base back handling and bypasses both the
        // web history and page scripts; any other left click is sent to the page.
        if (v.getTag() != null && "close".equals(v.getTag().toString())) {
            super.onNbBack();
        } else {
            controller.webHelper.onClickNbLeft();
        }
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        if (callback != null) {
            controller.webHelper.onClickEmbeddedNbRight(position);
        } else {
            controller.webHelper.onClickNbRight(position);
        }
    }

    @Override
    public void onNbSearch(String search) {
        super.onNbSearch(search);
        // Backslashes are escaped before single quotes so that the backslash added for a quote is
        // not doubled: it's becomes it\'s and a\b becomes a\\b. In the reverse order, it's would
        // become it\\'s.
        search = search.replace("\\", "\\\\");
        search = search.replace("'", "\\'");
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", search);
        controller.webHelper.onSearch(params);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        controller.webHelper.onSearch(params);
    }

    @Override
    public void onNbTitle(View v) {
        super.onNbTitle(v);
        // Title taps are always reported with index 0.
        controller.webHelper.onClickNbTitle(0);
    }

    @Override
    public void onPause() {
        // The controller pauses before the base class and resumes after it, the mirror of each
        // other.
        if (controller != null) {
            controller.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the controller's permission request code goes to the controller; any other code, or
        // a missing controller, goes to the base class.
        if (requestCode == WebConstants.REQUEST_CODE_PERMISSION && controller != null) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置布局文件
        setLayout(R.layout.ejs_fragment);

        // The bean must be read here, before applyNavigationStyle and initViews use it. Both
        // factories always set these arguments.
        bean = (EJSBean) getArguments().getSerializable("bean");

        // 记录日益活跃信息，仅收集H5应用记录
        if (bean != null && !TextUtils.isEmpty(bean.h5appguid)) {
            // Activity is recorded only for beans with an h5appguid, through the dailyrecords
            // provider with type 2 and no result callback.
            Map<String, String> params = new HashMap<>();
            params.put("method", "write");
            params.put("log", bean.h5appguid);
            params.put("type", "2");
            BridgeDispatcher.getInstance().invokeByName(getContext(),
                    "dailyrecords.provider.localOperation", params, null);
        }

        // Styling can run before initViews because it needs only the bean and the page control.
        // initController must follow initViews, which creates the controller.
        applyNavigationStyle();
        // 初始化 View
        initViews();
        // 初始化 WebClient 控制器
        initController();
    }

    @Override
    public void applyNavigationStyle() {
        String url = bean.pageUrl;
        if (url == null) return;

        final Uri u = Uri.parse(url);

        // Only standalone pages (no callback) take navigation styling from the URL. The background
        // colour below applies to both kinds, unless the URL is null.
        if (getCallback() == null) {
            if (pageControl != null && u != null && u.isHierarchical()
                    && pageControl.getNavBar() != null) {
                String navbarColor = u.getQueryParameter("ejs_nav_bgcolor");
                if (!TextUtils.isEmpty(navbarColor)) {
                    // Quotes are stripped, then only 6- or 8-digit values are accepted. For 1E88E5
                    // the weighted sum is 30×0.299 + 136×0.578 + 229×0.114 ≈ 113.7, which is below
                    // 192, so the page gets white back icon and text and
                    // setDarkStatusBarFont(false). Brighter colours keep the default theme's icon
                    // and text colours.
                    navbarColor = navbarColor.replace("\"", "");
                    int len = navbarColor.length();
                    if (len == 6 || len == 8) {
                        ThemeBean defaultTheme = ThemeManager.getInstance().getTheme();
                        ThemeBean nTheme = new ThemeBean();
                        nTheme.otherImage = defaultTheme.otherImage;
                        nTheme.otherImage2 = defaultTheme.otherImage2;
                        nTheme.themeId = bean.pageUrl;
                        nTheme.topbarBackground = "#" + navbarColor;
                        if (isLightColor(navbarColor)) {// 深色背景使用白色图标与文字
                            nTheme.topbarBackImage = R.mipmap.img_back_nav_btn_white;
                            nTheme.topbarButtonTextColor = R.color.white;
                            nTheme.topbarTitleTextColor = R.color.white;
                            pageControl.setDarkStatusBarFont(false);
                        } else {
                            // 使用默认的颜色
                            nTheme.topbarBackImage = defaultTheme.topbarBackImage;
                            nTheme.topbarButtonTextColor = defaultTheme.topbarButtonTextColor;
                            nTheme.topbarTitleTextColor = defaultTheme.topbarTitleTextColor;
                            pageControl.setDarkStatusBarFont(true);
                        }

                        pageControl.getNavBar().applyTheme(nTheme);
                    }
                }

                // "ejs_show_speech"
                Object show = u.getQueryParameter("ejs_show_speech");
                // String.valueOf turns a missing parameter into "null", so only an explicit 1
                // matches. The voice button is clicked after 200 ms, and only on API 15 or later,
                // where View.callOnClick exists.
                if (TextUtils.equals("1", String.valueOf(show))
                        && AppSession.getInstance().isFeatureEnabled("speech")) {
                    if (pageControl.getNavBar() instanceof SearchNavBar) {
                        ((SearchNavBar) pageControl.getNavBar()).voiceButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    ((SearchNavBar) pageControl.getNavBar()).voiceButton.callOnClick();
                                }
                            }
                        }, 200);
                    }
                }

                if (TextUtils.equals(u.getQueryParameter("ejs_nav_line"), "0")) {
                    pageControl.getNavBar().hideLine();
                }

                // 设置标题
                final String pageTitle = u.getQueryParameter("ejs_pagetitle");
                if (!TextUtils.isEmpty(pageTitle)) {
                    this.pageControl.setTitle(pageTitle);
                }
            }
            applyReserveStatusBar(u);

        }

        applyBackgroundColor(u);
    }


    /**
     * Enabling lets a pull reach onPullRefresh on the controller's webHelper through the listener
     * set in initViews.
     */
    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        refreshLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

}
