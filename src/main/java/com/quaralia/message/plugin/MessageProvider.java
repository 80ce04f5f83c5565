package com.quaralia.message.plugin;

import app.bridge.ActionRegistry;

/**
 * {@code message.provider}: "serverOperation" asks the platform, "localOperation" answers from
 * what the device kept.
 */
public class MessageProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
