/*
 * Adapts a card package's server detail to the applet detail interface. A card has no separate id
 * or alias, so its appkey answers both getAppid and getAppkeyalias, cardname gives the name and
 * cardguid the guid.
 */
package com.quaralia.ejs.midevik.bean;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Detail of a card package (miniH5.applyCard); field names are the JSON keys. A card is
 * identified by its appkey and named by cardname.
 */
public class Epth5CardDetailBean implements IEpth5DetailBean {
    public String minih5type;
    public String cardguid;
    public String cardname;
    public String downloadurl;
    public String updatetype;
    public String appkey;
    public HashMap<String, String> params;
    public String version;
    public String isisv;
    public String md5;

    @Override
    public String getAppid() {
        return appkey;
    }

    @Override
    public String getAppkeyalias() {
        return appkey;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getDownloadUrl() {
        return downloadurl;
    }

    @Override
    public boolean updateNow() {
        // An empty or "realtime" updatetype means update before opening; any other value lets the
        // cached version open first.
        return TextUtils.isEmpty(updatetype) || TextUtils.equals("realtime", updatetype);
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String getName() {
        return cardname;
    }

    @Override
    public String getAppguid() {
        return cardguid;
    }

    @Override
    public boolean getIsisv() {
        // Accepts "1", or "true" in any letter case; null or any other value means not ISV.
        return TextUtils.equals("1", isisv) || "true".equalsIgnoreCase(isisv);
    }
}
