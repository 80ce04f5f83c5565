/*
 * Acts as the push plugin: on creation it initialises the push manager with the host application
 * and registers two providers with the bridge dispatcher, under the names "push" and "epointpush".
 */
package com.quaralia.push.plugin;

import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import app.action.OperationActions;
import app.push.PushManager2;
import app.modules.push.provider.PushProvider;

public class ApplicationLogic extends PluginBase {
	public String pluginName = "push";

	@Override
	public void onCreate() {
		super.onCreate();
		PushManager2.getInstance().init(mApplication);
		BridgeDispatcher.getInstance().register(pluginName, "provider", new PushProvider());
		BridgeDispatcher.getInstance().register("epointpush", "provider", new OperationActions());
	}

}
