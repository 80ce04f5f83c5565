package com.quaralia.contact.plugin;

import app.bridge.ActionRegistry;

/**
 * {@code contact.provider}: "serverOperation" asks the platform, "localOperation" reads and writes
 * the copy kept on the device. Both take the method name in the "method" parameter.
 */
public class ContactProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
