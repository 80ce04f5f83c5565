/*
 * Plugin start-up for the "ejs" plugin. It hooks applet activity tracking into the application
 * lifecycle, registers the provider with the bridge dispatcher, preloads web constants on an IO
 * thread and submits the offline fetch flush.
 */
package com.quaralia.ejs.plugin;

import app.core.context.AppContext;
import app.bridge.binding.PluginBase;
import app.bridge.dispatch.BridgeDispatcher;
import midevik.applet.host.AppletActivityManager;
import app.frame.ejs.provider.Provider;
import app.webclient.OfflineFetchManager;
import app.webclient.WebConstants;

import io.reactivex.Observable;

public class ApplicationLogic extends PluginBase {
    public String pluginName = "ejs";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getApplication().registerActivityLifecycleCallbacks(AppletActivityManager.lifecycleCallbacks);
        BridgeDispatcher.getInstance().register(pluginName, "provider", new Provider());
        // just(1) only serves to run preload on an IO scheduler thread. Errors are printed rather
        // than crashing the subscription.
        Observable.just(1)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(integer -> WebConstants.preload(), Throwable::printStackTrace);

        OfflineFetchManager.submitFlush();
    }
}
