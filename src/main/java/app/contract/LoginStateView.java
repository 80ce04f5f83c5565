/*
 * Login state notices: success and logout carry no data, and the login and verify failures each
 * carry a message.
 */
package app.contract;

public interface LoginStateView {
    void onLoginSuccess();

    void onLoginFail(String msg);

    void onVerifyFail(String msg);

    void onLogout();
}
