/*
 * Loads one page of a list per call and merges it into a single row list that lives as long as the
 * control. Page 1 replaces the rows and any later page appends to them. load reads pageIndex when
 * a request starts and never moves it forward; it only steps it back when a page fails. Results
 * reach the screen through ListRefreshView, while the loading spinner and error toasts go through
 * PageControl.
 */
package lib.frame.ui.template.list.control;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleRequest;

import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Loads the pages of a list through the platform request (rows from the reply's custom part) into
 * one row list, and tells the screen when to redraw. A failed page shows the message and is not
 * counted, so the next load asks for it again.
 */
public class DefaultListViewControl implements ListViewControl {
    public static final int DEFAULT_PAGE_SIZE = 20;

    public final PageControl pageControl;
    public final ListRefreshView view;
    public final List<Object> data = new ArrayList<>();
    /**
     * Pages count from 1, and page 1 is the only one whose reply clears the rows.
     */
    public int pageIndex = 1;
    public int pageSize = DEFAULT_PAGE_SIZE;
    public String searchKeyword;

    public DefaultListViewControl(PageControl pageControl, ListRefreshView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void load(Call<ResponseBody> call, Type listType, boolean showLoading) {
        if (showLoading) {
            pageControl.showLoading();
        }
        // Captured so each reply is judged by the page it asked for. If a refresh sets pageIndex
        // to 1 while page 3 is in flight, page 3's reply still appends instead of clearing.
        final int page = pageIndex;
        new SimpleRequest(call, new ResponseCallback<List>() {
            @Override
            public void onResponse(List rows) {
                pageControl.hideLoading();
                // A null row list still clears page 1 and redraws, so an empty first page shows no
                // rows.
                if (page == 1) {
                    data.clear();
                }
                if (rows != null) {
                    data.addAll(rows);
                }
                view.stopRefreshing();
                view.refreshAdapter();
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                pageControl.hideLoading();
                // Steps back only the page this request asked for. For example, page 3 fails while
                // pageIndex is still 3, so it becomes 2 and the next advance asks for 3 again.
                // Page 1 never drops below 1, and an index changed meanwhile is left alone.
                if (pageIndex > 1 && pageIndex == page) {
                    pageIndex--;
                }
                view.stopRefreshing();
                pageControl.toast(message);
            }
        }).setListType(listType).call();
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getSearchKeyword() {
        return searchKeyword;
    }

    @Override
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
}
