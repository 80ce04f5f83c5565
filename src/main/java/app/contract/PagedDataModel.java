package app.contract;

import client.platform.core.callback.ResponseCallback;

/**
 * Paged data loads and searches, plus page and total counts.
 */
public interface PagedDataModel {
    void refreshList(ResponseCallback callback);

    void loadList(ResponseCallback callback);

    int getPageCount();

    int getTotalCount();

    void loadPage(boolean top, ResponseCallback callback);

    void loadMore(ResponseCallback callback);

    /**
     * noDisturb is a boxed Boolean, so null is a possible argument.
     */
    void setFavorite(Boolean noDisturb, ResponseCallback callback);

    void search(ResponseCallback callback);
}
