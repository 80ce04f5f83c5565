package app.contract;

/**
 * Login success and failure notices for a page.
 */
public interface PageNavigator {
    void onLoginSuccess();
    void onLoginFail();
}
