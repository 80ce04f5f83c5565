/*
 * Contract a web page host offers its WebConstants controller and helpers: access to the page's
 * views, bean, callback and controller, plus refresh and styling hooks. The default methods are
 * built only from getTitleBar and getController, so implementers such as EjsFragment supply just
 * the abstract ones.
 */
package app.ejs.fragment;

import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

import navbar.NavigationHelper;
import navbar.PageControl;
import app.modules.web.control.JsEventHandler;
import app.ui.view.callback.PageCallback;
import app.webclient.WebConstants;

public interface EjsPageView {

    EJSWebView getWebView();

    ProgressBar getProgressBar();

    NavigationHelper getNavigationHelper();

    EJSBean getBean();

    PageCallback getCallback();

    WebConstants getController();

    void setRefreshColor(int color);

    void setRefreshing(boolean refreshing);

    void setRefreshEnabled(boolean refreshEnabled);

    PageControl getTitleBar();

    /**
     * Same as getTitleBar.
     */
    default PageControl getPageControl() {
        return getTitleBar();
    }

    /**
     * Sends events to this page's script; null before the controller exists.
     */
    default JsEventHandler getAutoCallbackEvent() {
        WebConstants controller = getController();
        return controller != null ? controller.jsEventHandler : null;
    }

    void applyNavigationStyle();

    /**
     * In EjsFragment, true adds the status-bar height to the top bar's padding once and false
     * removes it once.
     */
    void adjustStatusBarPadding(boolean applyPadding);
}
