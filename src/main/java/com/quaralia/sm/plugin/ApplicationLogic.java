/*
 * Acts as a plugin that, when created, registers an SmProvider with the bridge dispatcher under
 * the name "sm".
 */
package com.quaralia.sm.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.modules.sm.provider.SmProvider;

public class ApplicationLogic extends PluginBase {

	public String pluginName = "sm";

	@Override
	public void onCreate() {
		super.onCreate();
		BridgeDispatcher.getInstance().register(pluginName, "provider",
				new SmProvider());
	}
}
