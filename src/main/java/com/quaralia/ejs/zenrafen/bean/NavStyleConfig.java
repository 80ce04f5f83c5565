package com.quaralia.ejs.zenrafen.bean;

import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.PluginJsonBean;

import java.io.Serializable;

/**
 * Nav-bar look of an applet page, taken from the "window" section of its plugin.json and then
 * changed by url parameters or the miniH5 APIs. Values mean the same as in
 * {@link PluginJsonBean.WindowConfig}; null leaves the host's look.
 */
public class NavStyleConfig implements Serializable {
    public String navigationStyle;
    public String navigationBarTextStyle;
    public String navigationBarBackgroundColor;
    public String navigationBarTitleText;
    public String navigationBarToolBarStyle;
    public String navigationBarLayoutFromStatusBar;

    /**
     * A null window gives the defaults.
     */
    public static NavStyleConfig from(PluginJsonBean.WindowConfig window) {
        NavStyleConfig config = new NavStyleConfig();
        if (window != null) {
            config.navigationStyle = window.getNavigationStyle();
            config.navigationBarTextStyle = window.getNavigationBarTextStyle();
            config.navigationBarBackgroundColor = window.getNavigationBarBackgroundColor();
            config.navigationBarTitleText = window.getNavigationBarTitleText();
            config.navigationBarToolBarStyle = window.getNavigationBarToolBarStyle();
            config.navigationBarLayoutFromStatusBar = window.getNavigationBarLayoutFromStatusBar();
        }
        return config;
    }

    public NavStyleConfig copy() {
        NavStyleConfig config = new NavStyleConfig();
        config.navigationStyle = navigationStyle;
        config.navigationBarTextStyle = navigationBarTextStyle;
        config.navigationBarBackgroundColor = navigationBarBackgroundColor;
        config.navigationBarTitleText = navigationBarTitleText;
        config.navigationBarToolBarStyle = navigationBarToolBarStyle;
        config.navigationBarLayoutFromStatusBar = navigationBarLayoutFromStatusBar;
        return config;
    }

    /**
     * True for "auto": the page is laid out from the top of the status bar.
     */
    public boolean layoutFromStatusBar() {
        return TextUtils.equals("auto", navigationBarLayoutFromStatusBar);
    }

    /**
     * The nav bar's own back button shows only while the capsule buttons (which carry back) are
     * hidden.
     */
    public boolean showNavigationBarBack() {
        return TextUtils.equals("hidden", navigationBarToolBarStyle);
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public String getNavigationBarToolBarStyle() {
        return navigationBarToolBarStyle;
    }

    public String getNavigationBarLayoutFromStatusBar() {
        return navigationBarLayoutFromStatusBar;
    }

}
