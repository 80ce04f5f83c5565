/*
 * Screen hooks for init and destroy, plus a setting call whose Boolean is boxed and may be null.
 */
package app.contract;

public interface ScreenLifecycle {
    void onInit();

    void onSetting(Boolean flag, int type);

    void onDestroy();
}
