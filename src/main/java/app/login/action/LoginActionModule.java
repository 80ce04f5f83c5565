/*
 * Registers two bridge handlers, named "serverOperation" and "localOperation", when the registry
 * calls registerActions.
 */
package app.login.action;

import app.bridge.ActionRegistry;
import app.token.api.LatestTokenApi;
import app.token.api.TokenApi;

/**
 * 登录模块
 */
public class LoginActionModule extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("serverOperation", new TokenApi());
        registerAction("localOperation", new LatestTokenApi());
    }
}
