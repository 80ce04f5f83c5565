/*
 * Callbacks for a login flow: go to login, cancel, or show a message.
 */
package app.dialog.slider;

public interface LoginListener {
    public void goLogin();

    public void onCancel();

    public void showMessage(String message);
}
