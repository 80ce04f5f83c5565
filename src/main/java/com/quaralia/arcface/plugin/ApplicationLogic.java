package com.quaralia.arcface.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.modules.arcface.provider.ArcfaceProvider;

public class ApplicationLogic extends PluginBase {

	public String pluginName = "arcface";

	@Override
	public void onCreate() {
		super.onCreate();
		// This plugin only registers its provider under "arcface" and does no other setup.
		BridgeDispatcher.getInstance().register(pluginName, "provider",
				new ArcfaceProvider());
	}
}
