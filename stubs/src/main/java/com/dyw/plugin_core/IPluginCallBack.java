package com.dyw.plugin_core;

/**
 * Stand-in for the plugin loader library (not served by the reachable registries): result of
 * PluginManager.loadPluginApk.
 */
public interface IPluginCallBack {

    void onSuccess();

    void onFail();
}
