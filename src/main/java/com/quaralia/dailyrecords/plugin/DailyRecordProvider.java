/*
 * Maps the action name localOperation to a LocalOperationAction when actions are registered.
 */
package com.quaralia.dailyrecords.plugin;

import app.bridge.ActionRegistry;

public class DailyRecordProvider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("localOperation", new LocalOperationAction());
    }
}
