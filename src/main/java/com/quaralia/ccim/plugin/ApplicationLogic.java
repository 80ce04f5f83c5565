package com.quaralia.ccim.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.modules.ccim.provider.CcimProvider;

/**
 * IM plugin: registers {@code ccim.provider} (IM sign-in, chat groups, recent chats and the IM's
 * pages).
 */
public class ApplicationLogic extends PluginBase {

    public String pluginName = "ccim";

    @Override
    public void onCreate() {
        super.onCreate();
        BridgeDispatcher.getInstance().register(pluginName, "provider", new CcimProvider());
    }
}
