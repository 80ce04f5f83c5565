package com.quaralia.ejs.midevik.bean;

import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;

import java.io.Serializable;

/**
 * An applet to show: its address, the page and data it is opened with, the server detail once
 * known and the nav style read from its package. Travels as the extra "epth5bean" (or
 * "applets_env").
 */
public class Epth5Bean implements Serializable, Cloneable {
    public Epth5UriBean epth5UriBean;
    /**
     * Page to open instead of the index page; a leading '/' is relative to the package root.
     */
    public String path;
    /**
     * Query appended to the opened page.
     */
    public String extraData;
    public IEpth5DetailBean epth5Detail;
    public NavStyleConfig navStyleConfig;

    /**
     * "" while no address is known.
     */
    public String getAppid() {
        if (epth5UriBean != null && epth5UriBean.getAppid() != null) {
            return epth5UriBean.getAppid();
        }
        return "";
    }

    public boolean isDebug() {
        return epth5UriBean != null && epth5UriBean.isDebug();
    }

    /**
     * The copy has its own address (so its appid can change alone); detail and nav style are
     * shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Epth5Bean copy = (Epth5Bean) super.clone();
        if (epth5UriBean != null) {
            copy.epth5UriBean = (Epth5UriBean) epth5UriBean.clone();
        }
        return copy;
    }
}
