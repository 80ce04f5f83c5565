/*
 * When the plugin is created, it registers a provider under the name "baidumap" with the bridge
 * dispatcher, then initializes the Baidu map SDK with the application.
 */
package com.quaralia.baidumap.plugin;

import com.baidu.mapapi.SDKInitializer;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;

/**
 * 入口类,注册模块，模块初始化等
 *
 */
public class ApplicationLogic extends PluginBase {

    public String pluginName = "baidumap";

    @Override
    public void onCreate() {
        super.onCreate();
        //注册模块。
        BridgeDispatcher.getInstance().register(pluginName, "provider", new BaiduMapProvider());
        SDKInitializer.initialize(mApplication);
    }
}
