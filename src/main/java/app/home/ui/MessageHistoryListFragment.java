/*
 * Shows a pull-to-refresh, paged message history list that a presenter fills by calling back
 * showResult. The call order is fixed: onActivityCreated sets the layout, initViews finds the
 * views and installs a placeholder nav bar, and loadHistory creates and starts the presenter. The
 * adapter is built on the first result and wrapped so that a loading footer can be added. When
 * scrolling stops on that footer, the next page is requested. Clicks, refresh, nav-bar taps and
 * onDestroy are all forwarded to the same presenter, and its fields are public so that subclasses
 * share them.
 */
package app.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.presenter.MessageHistoryPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.ListFootLoadView;
import app.contract.SearchResultView;
import app.frame.base.BaseFragment;
import navbar.PlaceholderNavBar;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import com.frame.ui.widget.recycler.WrapperAdapter;

import java.util.List;
import java.util.Map;

public class MessageHistoryListFragment extends BaseFragment implements SearchResultView, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemLongClickListener {

    public RecyclerView recyclerView;

    public ListFootLoadView footLoadView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Stays null until loadHistory runs, and every callback below dereferences it.
     */
    public IMessageHistory.IPresenter presenter;
    public MessageHistoryAdapter adapter;
    public WrapperAdapter wrapperAdapter;

    public MessageHistoryListFragment() {


    }

    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
        // Taps that arrive while the host activity is finishing are dropped.
        if (getActivity().isFinishing()) {
            return;
        }

        presenter.onMsgItemClick(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter parent, View view, int position) {
        if (getActivity().isFinishing()) {
            return;
        }

        presenter.onMsgItemLongClick(position);
    }

    @Override
    public void showResult(boolean isRefresh, boolean hasMore, List<Map<String, Object>> dataList, int listStyle) {

        // A result that arrives after the activity has gone is discarded before any view is
        // touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        hideLoading();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (recyclerView == null || footLoadView == null) {
            return;
        }

        // On a load-more result with rows, while the footer is attached, the list scrolls back
        // toward the start by the footer's height. For a 48 px footer, the content moves back 48
        // px, so the loading footer leaves the bottom edge.
        if (!isRefresh && dataList.size() > 0 && wrapperAdapter != null && wrapperAdapter.getFootersCount() > 0) {
            recyclerView.scrollBy(0, -footLoadView.getHeight());
        }


        // Built only once, from the first dataList. Later calls never pass their dataList to the
        // adapter and only call notifyDataSetChanged.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new MessageHistoryAdapter(getContext(), dataList, listStyle);
            adapter.setClickListener(this);
            adapter.setLongClickListener(this);
            wrapperAdapter = new WrapperAdapter<>(adapter);
            recyclerView.setAdapter(wrapperAdapter);
        }

        if (wrapperAdapter != null) {
            // The footer is added at most once while more pages exist. Removing it also stops
            // load-more, because the scroll listener looks for this exact view.
            if (hasMore) {
                if (wrapperAdapter.getFootersCount() <= 0) {
                    wrapperAdapter.addFootView(footLoadView);
                }
            } else {
                wrapperAdapter.clearFootViews();
            }

            wrapperAdapter.notifyDataSetChanged();
        }

        // An empty list shows the unread-specific text for listStyle 1 and the general text for
        // any other style. A non-empty list clears the status message.
        if (dataList.isEmpty()) {
            if (listStyle == 1) {
                //展示未读消息为空
                frmActivity.getStatusPage().showMessage(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_unread_history));
            } else {
                frmActivity.getStatusPage().showMessage(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
            }
        } else {
            frmActivity.getStatusPage().showEmpty();
        }
    }


    /**
     * Needs refreshLayout, so it must run after initViews. Subclasses override it to supply a
     * different presenter.
     */
    public void loadHistory() {
        refreshLayout.setRefreshing(true);
        presenter = new MessageHistoryPresenter(frmActivity, this);
        presenter.start();
    }


    public void initViews() {
        // The settings icon sits at index 0, which matches the id 0 check in onNbRight.
        frmActivity.getNavBar().getViewHolder().rightIcons[0].setImageResource(R.mipmap.img_setting_nav_btn);
        frmActivity.getNavBar().getViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        footLoadView = new ListFootLoadView((getContext()));

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_status);
        // The activity's nav bar is replaced with one built over the status frame and the list.
        PlaceholderNavBar placeholderNavBar = new PlaceholderNavBar(frmActivity, fl, recyclerView);
        frmActivity.setNavBar(placeholderNavBar);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling comes to rest. The last visible view is compared by
                // identity with footLoadView, so each stop at the bottom with the footer attached
                // requests one more page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = linearLayoutManager.findLastVisibleItemPosition();
                    if (linearLayoutManager.findViewByPosition(position) == footLoadView) {
                        //加载更多
                        presenter.getMoreMsgList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        androidx.recyclerview.widget.DefaultItemAnimator itemAnimator = new androidx.recyclerview.widget.DefaultItemAnimator();

        recyclerView.setItemAnimator(itemAnimator);

    }


    @Override
    public void onRefresh() {
        // When the presenter returns false, the spinner stops at once. Otherwise it keeps spinning
        // until showResult clears it.
        boolean late = presenter.swipeRefresh();
        if (!late) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must exist before initViews looks up views, and refreshLayout must be set
        // before loadHistory uses it.
        setLayout(R.layout.wpl_messagehistory_activity);
        initViews();
        loadHistory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK empties the data and shows the general empty text whatever
        // the listStyle.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.clearData();
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
            frmActivity.getStatusPage().showMessage(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }


    @Override
    public void onNbRight(View view, int id) {
        if (id == 0) {
            presenter.onClickNbRight();
        }
    }
}
