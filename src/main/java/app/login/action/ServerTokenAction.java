/*
 * Supplies the SsoSessionManager instance as the client for the inherited token dispatch.
 */
package app.login.action;

import app.sso.SsoClient;
import app.sso.SsoSessionManager;

/**
 * 服务端数据
 */
public class ServerTokenAction extends AbstractTokenAction {

    @Override
    public SsoClient getSsoClient() {
        return SsoSessionManager.getInstance();
    }
}
