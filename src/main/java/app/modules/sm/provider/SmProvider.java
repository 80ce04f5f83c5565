package app.modules.sm.provider;

import app.bridge.ActionRegistry;

/**
 * {@code sm.provider}: the "operation" action does the national-standard (SM) cipher work the
 * sign-in and password screens ask for.
 */
public class SmProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("operation", new SmOperationAction());
    }
}
