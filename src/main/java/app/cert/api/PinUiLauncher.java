/*
 * Declares showing a dialog from seven values and dismissing it by a Long state.
 */
package app.cert.api;

public interface PinUiLauncher {
    void showPinDialog(String alsXjlsh, String cardNo_data_hash_, Long stateId, String relationInfo, Long flag, String cardNo_data, String clientIp);
    void dismiss(Long state);
}
