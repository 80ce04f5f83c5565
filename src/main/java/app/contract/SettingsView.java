/*
 * Settings view: it shows a password change outcome with the new password, the auto-login and
 * switch states, and a user name.
 */
package app.contract;

public interface SettingsView {
    void onPasswordChange(boolean success, String newPassword);

    void setAutoLogin(boolean checked);

    void showSwitch(boolean checked);

    void showUserName(String name);
}
