package app.login.action;

import app.bridge.ActionRegistry;

/**
 * 登录模块
 */
public class LoginActionModule extends ActionRegistry {

    @Override
    public void registerActions() {
        // Each bridge name gets one action instance, created when the action is registered.
        registerAction("serverOperation", new ServerTokenAction());
        registerAction("localOperation", new LocalTokenAction());
    }
}
