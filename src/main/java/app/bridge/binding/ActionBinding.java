/*
 * Pairs an action class with an action instance, which the constructor leaves null.
 */
package app.bridge.binding;

/**
 * 组件名及API类的绑定关系中，具体到API组件
 */

public class ActionBinding {

    public Class<? extends BoundAction> actionClass;
    public BoundAction action;

    public ActionBinding(Class<? extends BoundAction> actionClass) {
        this.actionClass = actionClass;
    }


}
