/*
 * Registers the login action module with the bridge dispatcher as the "provider" of the "sso"
 * plugin when the plugin is created.
 */
package com.quaralia.sso.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.login.action.LoginActionModule;

public class ApplicationLogic extends PluginBase {
    public String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();
        BridgeDispatcher.getInstance().register(pluginName, "provider", new LoginActionModule());
    }

}
