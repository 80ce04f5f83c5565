package com.quaralia.message.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;

/**
 * Message plugin: registers {@code message.provider} (message list, pin, no-disturb, delete and
 * the push device number).
 */
public class ApplicationLogic extends PluginBase {

    public String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        BridgeDispatcher.getInstance().register(pluginName, "provider", new MessageProvider());
    }
}
