/*
 * Shows one page of the group list, chosen by the groupPosition argument, inside
 * ChatGroupActivity's pager. It takes the activity's shared presenter and starts it, then waits
 * for EventBus signals: 8888 means data is ready, so it shows either the list or an empty state,
 * and 8889 ends the pull-to-refresh. Rows come from presenter.getMemberList() at index
 * groupPosition.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import lib.frame.core.event.EventMessage;
import app.frame.base.BaseFragment;
import navbar.PlaceholderNavBar;
import com.quaralia.view.list.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群列表
 *
 */


public class ChatGroupListFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.rl) public RecyclerView         elv;
    @BindView(R.id.customRefreshLayout) public CustomRefreshLayout customRefreshLayout;
    @BindView(R.id.fl_status)
    public FrameLayout flStatus;
    public ChatGroupListAdapter                    adapter;
    public         int                     groupPosition;
    public         PlaceholderNavBar statusHelper;

    public IChatGroup.IPresenter presenter;

    /**
     * The index travels in the arguments bundle; initRefresh copies it into groupPosition.
     */
    public static ChatGroupListFragment newInstance(int groupNumber) {
        ChatGroupListFragment fragment = new ChatGroupListFragment();
        Bundle args = new Bundle();
        args.putInt("groupPosition", groupNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        // Passes both the page index and the row index, since the presenter holds the lists of
        // every page.
        presenter.clickItem(groupPosition, position);
    }

    public void initRefresh() {
        navigationHelper.getNavBar().hide();
        if (getArguments() != null) {
            groupPosition = getArguments().getInt("groupPosition");
        }
        // Pulling to refresh reloads through the presenter; the spinner stops only when an 8889
        // event arrives.
        customRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.updateData());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_group_list);
        EventBus.getDefault().register(this);
        // The status helper switches between flStatus and the list, so it is built after setLayout
        // has bound them.
        statusHelper = new PlaceholderNavBar(navigationHelper, flStatus, elv);
        navigationHelper.setStatusPage(statusHelper);
        initRefresh();
        //删除群组是通过ChatGroupActivity来的
        if (getActivity() instanceof ChatGroupActivity) {
            // Hosted by any other activity, presenter stays null and onReceiveMsg ignores every
            // event.
            presenter = ((ChatGroupActivity) getActivity()).getPresenter();
            presenter.start();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (presenter != null) {
            // 8888：数据已加载
            if (msg.type == 8888) {
                // A null or empty list shows a page-specific empty state: the manage text for page
                // 0, the joined text for page 1, nothing for other positions.
                if (presenter.getMemberList().get(groupPosition) != null && presenter.getMemberList().get(groupPosition).size() != 0) {
                    statusHelper.hideStatus();
                }
                else {
                    if (groupPosition == 0) {
                        statusHelper.showStatus(com.quaralia.baidumap.R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_manage));
                    }
                    else if (groupPosition == 1) {
                        statusHelper.showStatus(com.quaralia.baidumap.R.mipmap.img_person_none_bg, getContext().getString(R.string.org_im_nogroups_join));
                    }
                }
                // The adapter is built on the first 8888 with the list reference present then;
                // later events only call notifyDataSetChanged on it.
                if (adapter == null) {
                    adapter = new ChatGroupListAdapter(getContext(), groupPosition, presenter.getMemberList().get(groupPosition));
                    elv.setLayoutManager(new LinearLayoutManager(getContext()));
                    elv.setAdapter(adapter);
                    adapter.setClickListener(this);
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }
            // 8889：结束刷新
            if (msg.type == 8889) {
                if (customRefreshLayout != null) {
                    customRefreshLayout.finishRefresh();
                }
            }
        }
    }


}
