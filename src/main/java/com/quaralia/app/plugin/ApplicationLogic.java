package com.quaralia.app.plugin;

import app.lock.Epth5ActionHandler;
import app.ratelimit.bridge.PluginActionRegistrar;
import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;

/**
 * 工作平台插件，创建时注册 {@code workplatform/provider}。
 */
public class ApplicationLogic extends PluginBase {

    /** 当前插件名称。 */
    public final String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册工作平台 provider
        BridgeDispatcher.getInstance().register(pluginName, "provider", new PluginActionRegistrar());
        // The app's policy for applet menus (which actions show, what they do) and the screens
        // kept out of applet task tracking.
        Epth5ActionHandler.getInstance().registerActivities();
    }
}
