package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import app.contract.RefreshView;
import app.frame.base.BaseFragment;
import navbar.PlaceholderNavBar;
import lib.frame.core.event.EventMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expandable chat group list with pull-to-refresh. It is kept current by EventBus messages and
 * presenter callbacks.
 */
public class OfflineChatGroupFragment extends BaseFragment implements RefreshView, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener, OnRefreshListener {

    public ChatGroupExpandableAdapter adapter;
    @BindView(R.id.elv)
    public ExpandableListView elv;
    @BindView(R.id.tablayout_onlinechatgroup)
    public CustomRefreshLayout customRefreshLayout;
    @BindView(R.id.fl_status)
    public FrameLayout flStatus;
    public IChatGroup.IPresenter presenter;

    public static OfflineChatGroupFragment newInstance() {
        OfflineChatGroupFragment fragment = new OfflineChatGroupFragment();
        Bundle args = new Bundle();
        // pageStyle is stored as -1 in the arguments.
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_offline_chatgroup_fragment);
        // Registration here is paired with unregister in onDestroyView, so a recreated view
        // registers again without a duplicate.
        EventBus.getDefault().register(this);
        setupViews();
        presenter = new ChatGroupPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onDestroy() {
        // pageControl is dropped here, then the presenter is shut down.
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Refresh is enabled only at the very top: adapter position 0 visible and its view at top
        // 0. A list with no child views also counts as the top.
        View firstVisibleItemView = view.getChildAt(firstVisibleItem);
        if (firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {
            customRefreshLayout.setEnabled(true);
        } else {
            customRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.updateData();
    }

    @Override
    public void stopRefreshing() {
        customRefreshLayout.finishRefresh();
    }

    @Override
    public void showMemberList(List<Map<String, String>> groupInfo, List<List<Map<String, String>>> childrenInfo) {
        // The first call creates the adapter from these lists. Later calls ignore the arguments,
        // reattach the adapter if the list lost it, and notify.
        if (adapter == null) {
            adapter = new ChatGroupExpandableAdapter(getContext(), groupInfo, childrenInfo);
            if (elv != null) {
                elv.setAdapter(adapter);
            }
        } else {
            if (elv.getExpandableListAdapter() != adapter) {
                elv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 状态变更提醒
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // type 8196 updates from the "info" map. 8197 and 8198 add from "info". 3002 reloads
        // everything. 8194 and 8195 delete by "id" with an optional "type". 8448 reacts only to
        // the getAllGroupsDone action.
        if (8196 == eventMessage.type) {
            if (eventMessage.data.get("info") instanceof Map) {
                presenter.onUpdate((Map) eventMessage.data.get("info"));
            }
        } else if (8197 == eventMessage.type || 8198 == eventMessage.type) {
            if (eventMessage.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map) eventMessage.data.get("info"));
            }
        } else if (3002 == eventMessage.type) {
            presenter.updateData();
        } else if (8194 == eventMessage.type || 8195 == eventMessage.type) {
            // The "id" entry must be present, or toString on null throws. A missing "type" becomes
            // "".
            String id = eventMessage.data.get("id").toString();
            String type = "";
            if (eventMessage.data.containsKey("type")) {
                type = eventMessage.data.get("type").toString();
            }
            presenter.onDelete(id, type);
        } else if (8448 == eventMessage.type) {
            String action = "";
            if (eventMessage.data.get("action") != null) {
                action = eventMessage.data.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    public void setupViews() {
        // The nav bar is hidden, and a placeholder status page is laid over flStatus for the list.
        pageControl.hideNavBar();
        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        customRefreshLayout.setOnRefreshListener(this);
        PlaceholderNavBar placeholderNavBar = new PlaceholderNavBar(pageControl, flStatus, elv);
        pageControl.setStatusPage(placeholderNavBar);
    }
}
