package app.modules.push.provider;

import app.bridge.ActionRegistry;

/**
 * {@code push.provider}: the "operation" action registers and unregisters this device for push.
 */
public class PushProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("operation", new PushOperationAction());
    }
}
