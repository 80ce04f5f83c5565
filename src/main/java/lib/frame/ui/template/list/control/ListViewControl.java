package lib.frame.ui.template.list.control;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Paging state and loading of a list screen: the rows loaded so far, the page index, the page size
 * and the search keyword the screen's request uses.
 */
public interface ListViewControl {
    /**
     * Runs the request of the current page and parses its rows with the list type (for example
     * {@code new TypeToken<List<Bean>>(){}.getType()}); page 1 replaces the rows, later pages are
     * appended.
     */
    void load(Call<ResponseBody> call, Type listType, boolean showLoading);

    /**
     * The rows, one list instance for the control's life, so an adapter can hold it.
     */
    List getData();

    int getPageIndex();

    void setPageIndex(int pageIndex);

    int getPageSize();

    String getSearchKeyword();

    void setSearchKeyword(String keyword);
}
