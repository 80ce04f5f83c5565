package com.quaralia.ejs.midevik.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An applet address: {@code h5://<appid>[<tag>]/<indexPage>}, where the index page may carry a
 * query and an anchor, e.g. {@code h5://abc.debug/index.html?a=1#/home}. The tag is ".debug" (a
 * debug build of the applet), ".workflow" (opened through the workflow applet) or ".carddebug"
 * (a card under debugging, also a debug build).
 */
public class Epth5UriBean implements Serializable, Cloneable {
    public static final String SCHEME = "h5://";
    public static final String TAG_DEBUG = ".debug";
    public static final String TAG_WORKFLOW = ".workflow";
    public static final String TAG_CARD_DEBUG = ".carddebug";

    public String rawUri;
    public String appid;
    public String epth5Tag = "";
    /**
     * Everything after the host: path, query and anchor as written.
     */
    public String indexPage = "";
    public String path = "";
    public String query = "";
    public String anchorPath = "";

    /**
     * Returns null for anything that is not an h5:// address with an appid.
     */
    public static Epth5UriBean parse(String uri) {
        if (uri == null) {
            return null;
        }
        String value = uri.trim();
        if (value.length() < SCHEME.length() || !value.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            return null;
        }
        String rest = value.substring(SCHEME.length());
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i > -1 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        String tag = "";
        for (String t : new String[]{TAG_DEBUG, TAG_WORKFLOW, TAG_CARD_DEBUG}) {
            if (host.length() > t.length() && host.toLowerCase().endsWith(t)) {
                tag = t;
                host = host.substring(0, host.length() - t.length());
                break;
            }
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String page = rest.substring(end);
        if (page.startsWith("/")) {
            page = page.substring(1);
        }

        Epth5UriBean bean = new Epth5UriBean();
        bean.rawUri = uri;
        bean.appid = host;
        bean.epth5Tag = tag;
        bean.indexPage = page;
        bean.setPath(page);
        return bean;
    }

    public String getRawUri() {
        return rawUri;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getEpth5Tag() {
        return epth5Tag;
    }

    public boolean isDebug() {
        return TAG_DEBUG.equals(epth5Tag) || TAG_CARD_DEBUG.equals(epth5Tag);
    }

    public boolean isCardDebug() {
        return TAG_CARD_DEBUG.equals(epth5Tag);
    }

    public String getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(String indexPage) {
        this.indexPage = indexPage == null ? "" : indexPage;
    }

    /**
     * The file part of the page, without query and anchor.
     */
    public String getPath() {
        return path;
    }

    /**
     * Splits the given page into its file part, query (before '#') and anchor (after '#').
     */
    public void setPath(String page) {
        if (page == null) {
            page = "";
        }
        String anchor = "";
        int hash = page.indexOf('#');
        if (hash > -1) {
            anchor = page.substring(hash + 1);
            page = page.substring(0, hash);
        }
        String query = "";
        int question = page.indexOf('?');
        if (question > -1) {
            query = page.substring(question + 1);
            page = page.substring(0, question);
        }
        this.path = page;
        this.query = query;
        this.anchorPath = anchor;
    }

    public String getQuery() {
        return query;
    }

    public String getAnchorPath() {
        return anchorPath;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
