/*
 * Paged list presenter: it keeps a keyword and a page index, each with a getter and a setter. It
 * loads the first page or refreshes by an int action code, reports hasMore, and exposes its rows
 * as Map<String,Object>.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface PagedListPresenter {
    String getKeyword();

    void setKeyword(String keyword);

    void resetList();

    void loadFirst(ResponseCallback callback);

    int getPageIndex();

    void setPageIndex(int pageIndex);

    /**
     * position is the list item that deleteItem deletes and markItemRead marks read.
     */
    void deleteItem(int position, ResponseCallback callback);

    void refreshPage(int action, ResponseCallback callback);

    void markItemRead(int position, ResponseCallback callback);

    List<Map<String, Object>> getItems();

    boolean hasMore();
}
