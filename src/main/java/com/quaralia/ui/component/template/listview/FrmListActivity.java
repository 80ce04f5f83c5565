/*
 * A base screen for a paged list with pull-to-refresh and swipe menus, whose loading runs through
 * a ListViewControl. Subclasses supply the adapter, the request call and the item type.
 * requestData passes these to listViewControl.load. The control is built with this activity as its
 * ListRefreshView, which gives it refreshAdapter and stopRefreshing. The page index resets to 1 on
 * pull-to-refresh and on a nav bar search. It rises by one when the idle list shows its last row
 * and holds full pages. onCreate sets the layout, builds views, wires events, then loads with a
 * loading indicator.
 */
package com.quaralia.ui.component.template.listview;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.ListFootLoadView;

import lib.frame.ui.template.list.control.DefaultListViewControl;
import lib.frame.ui.template.list.control.ListRefreshView;
import lib.frame.ui.template.list.control.ListViewControl;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.lang.reflect.Type;

import navbar.NavigationHelper;

/**
 * 页面说明:列表模板
 */
public abstract class FrmListActivity extends FrmBaseActivity implements ListRefreshView, SwipeMenuCreator,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public SwipeRefreshLayout mSwipeLayout;
    public SwipeMenuListView listView;
    public NavigationHelper searchBar;
    /**
     * Shown as a list footer only while the loaded rows fill every requested page, meaning more
     * may follow.
     */
    public ListFootLoadView footLoadView;
    /**
     * Holds the search keyword, page index, page size and loaded data that the paging checks read.
     */
    public ListViewControl listViewControl;
    public BaseAdapter adapter;

    public void onListItemClick(View view, int position) {
    }

    public void onListItemLongClick(View view, int position) {
    }

    /**
     * Must not return null; initView throws if it does.
     */
    public abstract BaseAdapter getAdapter();

    /**
     * Called on every requestData, so each load asks the subclass for a new call.
     */
    public abstract Call<ResponseBody> getCall();

    public abstract Type getListModelType();

    public void hideSearchBar() {
        // The keyword is set to null here, whereas pull-to-refresh sets it to an empty string.
        listViewControl.setSearchKeyword(null);
        searchBar.hide();
    }

    public void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                onMenuClick(position, menu, index);
                return true;
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops the keyword and returns to page 1, loading without the
                // loading indicator while the swipe spinner shows.
                listViewControl.setSearchKeyword("");
                listViewControl.setPageIndex(1);
                requestData(false);
            }
        });
    }

    public void initView() {
        listView = findViewById(R.id.lv);
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout);
        searchBar = new NavigationHelper(pageControl);
        footLoadView = new ListFootLoadView(getActivity());
        listViewControl = new DefaultListViewControl(pageControl, this);
        adapter = getAdapter();
        if (adapter == null) {
            throw new NullPointerException("adapter in not init");
        } else {
            if (listViewControl.getData() != null) {
                // On older Android versions, a ListView accepts footers added later only if one
                // was present when setAdapter ran. So the footer is added and then removed around
                // it.
                listView.addFooterView(footLoadView);
                listView.setAdapter(adapter);
                listView.removeFooterView(footLoadView);
            }
        }
        //侧滑菜单
        listView.setMenuCreator(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_list_activity);
        initView();
        initEvent();
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemLongClick(view, position);
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }

    @Override
    public void onNbSearch(String keyword) {
        // A new search restarts at page 1 with the trimmed keyword and shows the loading
        // indicator.
        listViewControl.setSearchKeyword(keyword.trim());
        listViewControl.setPageIndex(1);
        requestData(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads the next page only if the last row is visible and the rows fill every page so
            // far. With page size 20 and page index 2, it needs at least 40 rows before moving to
            // page 3. A shorter count means the last page came back short, so no further page is
            // requested.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() >= (listViewControl
                    .getPageSize() * listViewControl.getPageIndex())) {
                listViewControl.setPageIndex(listViewControl.getPageIndex() + 1);
                requestData(false);
            }
        }
    }

    /**
     * 更新Adapter
     */
    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // Same full-pages test as paging: 35 rows with size 20 and index 2 is below 40, so the
            // footer is removed; otherwise it is added once.
            if (listViewControl.getData().size() < (listViewControl.getPageSize() * listViewControl.getPageIndex())) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
            } else {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footLoadView);
                }
            }
            // The adapter is set on the first refresh; later refreshes only notify it of changed
            // data.
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }
            // After a fresh first page, the list jumps back to the top.
            if (listViewControl.getPageIndex() == 1) {
                listView.setSelection(0);
            }
        }
    }

    public void requestData(boolean showLoading) {
        listViewControl.load(getCall(), getListModelType(), showLoading);
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    public void showSearchBar() {
        searchBar.show();
    }

    @Override
    public void stopRefreshing() {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Hook for subclasses; the menu listener in initEvent always returns true after calling it.
     */
    public void onMenuClick(int position, SwipeMenu menu, int index) {
    }

    public void setMenuEnable(boolean enable) {
    }

    @Override
    public void create(SwipeMenu menu) {
        // Each time a swipe menu is built, setMenuEnable(true) is called. Both are empty here for
        // subclasses to override.
        setMenuEnable(true);
    }
}
