package com.quaralia.app.bean;

/**
 * One saved platform: its URL and app key, stored as the text "url,key".
 */
public class PlatFormBean {

    public String platFormUrl = "";
    public String appKey = "";

    public PlatFormBean() {
    }

    public PlatFormBean(String platFormUrl, String appKey) {
        this.platFormUrl = platFormUrl;
        this.appKey = appKey;
    }

    public String getPlatFormUrl() {
        return platFormUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * A new bean read from "url,key"; text without a comma gives the URL and an empty key.
     */
    public PlatFormBean toBean(String text) {
        PlatFormBean bean = new PlatFormBean();
        if (text == null) {
            return bean;
        }
        int comma = text.indexOf(',');
        if (comma < 0) {
            bean.platFormUrl = text;
        } else {
            bean.platFormUrl = text.substring(0, comma);
            bean.appKey = text.substring(comma + 1);
        }
        return bean;
    }

    /**
     * The stored form "url,key" of the given bean.
     */
    public String toStrings(PlatFormBean bean) {
        return bean.platFormUrl + "," + bean.appKey;
    }
}
