package com.quaralia.ejs.midevik.bean;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Detail of an applet as the server returns it in "custom"; field names are the JSON keys.
 */
public class Epth5DetailBean implements IEpth5DetailBean {
    public String appid;
    public String appkeyalias;
    public String version;
    public String md5;
    public String downloadurl;
    /**
     * "realtime" (or empty) updates before opening; any other value updates in the background.
     */
    public String updatetype;
    public HashMap<String, String> params;
    public String name;
    public String appguid;
    /**
     * "1" (or "true") for an ISV applet.
     */
    public String isisv;
    public String icon;
    public String des;

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getAppkeyalias() {
        return appkeyalias;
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
        return TextUtils.isEmpty(updatetype) || TextUtils.equals("realtime", updatetype);
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAppguid() {
        return appguid;
    }

    @Override
    public boolean getIsisv() {
        return TextUtils.equals("1", isisv) || "true".equalsIgnoreCase(isisv);
    }

    public String getIcon() {
        return icon;
    }

    public String getDes() {
        return des;
    }
}
