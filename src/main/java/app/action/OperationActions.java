/*
 * Registers a single OperationAction under the name "operation" when the registry asks for its
 * actions.
 */
package app.action;

import app.bridge.ActionRegistry;
import app.push.action.OperationAction;

public class OperationActions extends ActionRegistry {

    @Override
    public void registerActions(){
        registerAction("operation", new OperationAction());
    }
}
