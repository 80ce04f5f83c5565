package app.contract;

/**
 * Show and hide notices for a page.
 */
public interface PageNavigator {
    void onShow();
    void onHide();
}
