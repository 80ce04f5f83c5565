package com.quaralia.dailyrecords.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;

public class ApplicationLogic extends PluginBase {

    public String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();

        // Exposes DailyRecordProvider under plugin "dailyrecords" with the name "provider".
        BridgeDispatcher.getInstance().register(pluginName, "provider", new DailyRecordProvider());
    }
}
