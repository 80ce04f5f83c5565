package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Paged list state: keyword, page index, items and whether more pages exist.
 */
public interface PagedListPresenter {
    String getKeyword();

    void setKeyword(String keyword);

    void resetList();

    void loadFirst(ResponseCallback callback);

    int getPageIndex();

    void setPageIndex(int pageIndex);

    /**
     * action is an int passed through to the load, refresh and more calls.
     */
    void loadPage(int action, ResponseCallback callback);

    void refreshPage(int action, ResponseCallback callback);

    void loadMore(int action, ResponseCallback callback);

    List<Map<String, Object>> getItems();

    boolean hasMore();
}
