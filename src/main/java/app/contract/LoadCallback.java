package app.contract;

/**
 * Asks the view to show the loaded user info and the shortcut menu.
 */
public interface LoadCallback {
    void showShortcutMenu();
    void showUserInfo();
}
