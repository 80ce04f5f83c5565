package app.contract;

/**
 * Callbacks a login screen implements for outcome, token details, retry and loading state.
 */
public interface LoginView {
    void onLoginSuccess();

    void onLoginResult(boolean faceBound, boolean phoneBound, String phone, boolean reliableDevice);

    void showTokenInfo(String photoUrl, String displayName);

    void showMessage(String message);

    void showRetry();

    void hideLoading();

    /**
     * Hides the loading state and moves on to the device check (the device is not yet trusted).
     */
    void hideLoading2();
}
