package com.quaralia.contact.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;

/**
 * Contact plugin: registers {@code contact.provider} (org tree, contact cards, recent contacts,
 * groups and the offline copy of the organisation).
 */
public class ApplicationLogic extends PluginBase {

    public String pluginName = "contact";

    @Override
    public void onCreate() {
        super.onCreate();
        BridgeDispatcher.getInstance().register(pluginName, "provider", new ContactProvider());
    }
}
