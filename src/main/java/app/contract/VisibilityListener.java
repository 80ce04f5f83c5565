package app.contract;

/**
 * Login success and failure notices for a view.
 */
public interface VisibilityListener {
    void onLoginFail();

    void onLoginSuccess();
}
