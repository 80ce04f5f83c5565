package app.modules.push.provider;

import app.bridge.ActionRegistry;
import app.push.action.OperationAction;

/**
 * {@code push.provider}: the "operation" action registers and unregisters this device for push.
 */
public class PushProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("operation", new OperationAction());
    }
}
