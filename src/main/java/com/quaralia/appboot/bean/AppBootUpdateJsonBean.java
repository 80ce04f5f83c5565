package com.quaralia.appboot.bean;

/**
 * The boot-repair update description: where to fetch the repair plugin APK and its version, whether
 * it updates by itself, and where the main APK can be downloaded.
 */
public class AppBootUpdateJsonBean {

    public String pluginApkDownloadUrl;
    public String pluginApkVersion;
    public String isAutoUpdate;
    public String mainApkDownloadUrl;

    public String getPluginApkDownloadUrl() {
        return pluginApkDownloadUrl;
    }

    public void setPluginApkDownloadUrl(String pluginApkDownloadUrl) {
        this.pluginApkDownloadUrl = pluginApkDownloadUrl;
    }

    public String getPluginApkVersion() {
        return pluginApkVersion;
    }

    public void setPluginApkVersion(String pluginApkVersion) {
        this.pluginApkVersion = pluginApkVersion;
    }

    public String getIsAutoUpdate() {
        return isAutoUpdate;
    }

    public void setIsAutoUpdate(String isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    public String getMainApkDownloadUrl() {
        return mainApkDownloadUrl;
    }

    public void setMainApkDownloadUrl(String mainApkDownloadUrl) {
        this.mainApkDownloadUrl = mainApkDownloadUrl;
    }
}
