/*
 * Home screen view contract: it shows or hides the empty view and handles the title, refresh,
 * resume and tabs.
 */
package app.contract;

public interface HomeView {
    void showEmptyView();

    void hideEmptyView();

    void showTitle(String title);

    void onRefresh();

    void onResume();

    void showTabs();
}
