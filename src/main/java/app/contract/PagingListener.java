/*
 * Paging notices: one when a page has loaded and one when the end is reached.
 */
package app.contract;

public interface PagingListener {
    void onPageLoaded();

    void onPageEnd();
}
