/*
 * Defines two calls for showing and hiding a loading indicator.
 */
package app.net.callback;

public interface LoadingView {
    void showLoading();

    void hideLoading();
}
