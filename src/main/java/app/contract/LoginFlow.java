package app.contract;

/**
 * Login flow steps: token check, pages, register, messages and the jump countdown.
 */
public interface LoginFlow {
    void checkToken();

    void showLoginPage();

    void showRegister();

    void goLogin();

    void showMessage(String msg);

    void showJumpCountdown(int seconds);
}
