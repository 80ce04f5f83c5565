/*
 * View contract: it shows a message, or a result made of two bound flags, a phone string and a
 * reliableDevice flag.
 */
package app.contract;

public interface MainView {
    void showMessage(String msg);

    void onResult(boolean faceBound, boolean phoneBound, String phone, boolean reliableDevice);
}
