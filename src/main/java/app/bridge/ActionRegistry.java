/*
 * Holds one component's actions, keyed by action name; the constructor fills the map through the
 * subclass's registerActions, so that method runs before the subclass's own field initializers.
 */
package app.bridge;

import java.util.HashMap;

/**
 * 组件名及API类的绑定关系。针对特定组件。
 */

public abstract class ActionRegistry {

    public boolean mValid = true;

    public HashMap<String, BridgeAction> mActions = new HashMap<>();


    public ActionRegistry() {
        registerActions();
    }

    public abstract void registerActions();

    /**
     * A second registration under the same name replaces the first.
     */
    public void registerAction(String partOfName, BridgeAction action) {
        mActions.put(partOfName, action);
    }

    public boolean isValid() {
        return mValid;
    }

    public BridgeAction findAction(String partOfName) {
        BridgeAction action = mActions.get(partOfName);

        if (action == null) {
            return null;
        }
        return action;
    }
}
