package app.modules.ccim.provider;

import app.bridge.ActionRegistry;

/**
 * {@code ccim.provider}: "serverOperation" asks the IM server, "localOperation" answers from what
 * the IM keeps on the device, "openNewPage" opens the IM's screens.
 */
public class CcimProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
        registerAction("openNewPage", new OpenNewPageAction());
    }
}
