package com.quaralia.ejs.bean;

import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import java.io.Serializable;

/**
 * What a web page is opened with: its url, the nav-bar style and the open animation. It travels
 * between screens as the Serializable extra/argument "bean".
 */
public class EJSBean implements Serializable {
    /**
     * Address of the page, or an "h5://" applet uri.
     */
    public String pageUrl;
    /**
     * Nav-bar style of the page: 1 (the default) the title bar, 2 the search bar, 0 none, -1 none
     * with the status-bar height reserved above the page.
     */
    public int pageStyle = 1;
    /**
     * 1 opens and closes the page with the slide-from-bottom animation and turns swipe-back off.
     */
    public int openStyle;
    /**
     * Guid of the H5 application the page belongs to, recorded in the daily usage log.
     */
    public String h5appguid;
    /**
     * Requested screen orientation of the page.
     */
    public int orientation;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Lets the opener rewrite the platform-private params that the applet of this page reads
     * (storage.getPlatformParam). The function is kept by the applet's appid, not in the bean, so
     * the bean stays serializable; a page url that is not an applet uri registers nothing.
     */
    public void registerTemplateParamsFunc(StorageApi.Epth5PlatformParamTemplateFun fun) {
        Epth5UriBean uriBean = Epth5UriBean.parse(pageUrl);
        if (uriBean != null && fun != null) {
            StorageApi.registerEpth5PlatformParamTemplateFun(uriBean.getAppid(), fun);
        }
    }
}
