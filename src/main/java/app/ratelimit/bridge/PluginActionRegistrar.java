/*
 * Registers the two bridge actions under the names scripts call: "openNewPage" for OpenPageAction
 * and "serverOperation" for ServerOperationAction.
 */
package app.ratelimit.bridge;

import app.bridge.ActionRegistry;

/**
 * 注册openNewPage和serverOperation插件。
 */
public class PluginActionRegistrar extends ActionRegistry {
    @Override
    public void registerActions() {
        registerAction("openNewPage", new OpenPageAction());
        registerAction("serverOperation", new ServerOperationAction());
    }
}
