/*
 * Shows the chat-group tab of the person picker as an expandable list of groups and their members.
 * ChatGroupPresenter loads the data and pushes it back through showMemberList, which builds the
 * adapter once and only refreshes it afterwards. Group change events arrive over EventBus on the
 * main thread and are passed on to the presenter. The EventBus registration in onActivityCreated
 * is paired with unregistration in onDestroyView. Picks change the shared chat-group and user sets
 * inherited from BaseChooseFragment.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import lib.frame.core.event.EventMessage;
import app.contract.RefreshView;
import app.choose.contract.ChooseConfig;
import app.chooseperson.sort.SelectionUtils;
import app.chooseperson.base.BaseChooseFragment;
import navbar.PlaceholderNavBar;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选人控件，群组选择列表
 */
public class ChooseChatGroupFragment extends BaseChooseFragment implements RefreshView {

    /**
     * Container for the status page (empty or loading views) shown in place of the list.
     */
    @BindView(R.id.fl_status)
    public FrameLayout flStatus;
    @BindView(R.id.elv)
    public ExpandableListView elv;

    /**
     * Created in onActivityCreated and used by the event handler, so events are forwarded only
     * once it exists.
     */
    public IChatGroup.IPresenter presenter;
    public ChooseChatGroupAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set before bindActivity, and bindActivity runs before the presenter is
        // created, so the status page is in place by the time the presenter's first load runs.
        setLayout(R.layout.wpl_choose_chatgroup_fragment);

        EventBus.getDefault().register(this);

        bindActivity();

        presenter = new ChatGroupPresenter(pageControl, this);

        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    /**
     * 处理群组变动的通知消息
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Codes 8194 and 8195 both lead to a delete. The "type" entry is optional and becomes an
        // empty group name when absent.
        if (8194 == msg.code || 8195 == msg.code) {
            String chatGroupID = msg.data.get("id").toString();
            String groupName = msg.data.containsKey("type") ? msg.data.get("type").toString() : "";

            presenter.onDelete(chatGroupID, groupName);
        } else if (8197 == msg.code || 8198 == msg.code) {
            // Only a Map payload is forwarded; any other "info" value is ignored without notice.
            if (msg.data.get("info") instanceof Map) {
                Map<String, String> info = (Map<String, String>) msg.data.get("info");
                presenter.onCreateSuccess(info);
            }
        } else if (8196 == msg.code) {
            if (msg.data.get("info") instanceof Map) {
                Map<String, String> info = (Map<String, String>) msg.data.get("info");
                presenter.onUpdate(info);
            }
        } else if (8448 == msg.code) /*群列表获取完成*/ {
            // A missing action becomes "", so only the exact action string triggers
            // onGetAllGroupsDone.
            String action = msg.data.get("action") == null ? "" : msg.data.get("action").toString();
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    @Override
    public void stopRefreshing() {

    }


    @Override
    public void bindActivity() {
        super.bindActivity();
        // Puts a placeholder status page over flStatus and the list, so the presenter can switch
        // between status and content through pageControl.
        PlaceholderNavBar placeholderNavBar = new PlaceholderNavBar(pageControl, flStatus, elv);
        pageControl.setStatusPage(placeholderNavBar);
    }

    @Override
    public void refreshOnShow() {
        // Redraws on each show, so picks made in other tabs, which share the same sets, appear
        // here.
        super.refreshOnShow();
        setTitle(R.string.choose_person_tab_group);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMemberList(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList) {
        if (adapter == null) {
            adapter = new ChooseChatGroupAdapter(getContext(), groupList, memberList);
            adapter.setChoosedChatGroups(getChoosedChatGroups());
            adapter.setSelectMode(isMultiChoose());
            ChooseConfig config = getConfig();
            // Without a config, recent entries are not shown.
            boolean showRecent = config != null ? config.isShowRecent() : false;
            adapter.setShowRecent(showRecent);
            adapter.setOnItemSelectListener(createItemListener());
            if (elv != null) {
                elv.setAdapter(adapter);
            }

        } else {
            // Rebinds if the list view is not showing this adapter, before refreshing.
            if (elv.getExpandableListAdapter() != adapter) {
                elv.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public ChooseChatGroupAdapter.OnItemSelectListener createItemListener() {
        return new ChooseChatGroupAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(ChatGroupBean bean, Map<String, String> extra, boolean isSelect) {
                LinkedHashSet<ChatGroupBean> choosedChatGroups = getChoosedChatGroups();
                // In multi-choose mode with a host activity, the pick replaces everything: both
                // shared sets are cleared and only this group stays. The activity then reloads,
                // and the early return skips the local refresh and confirm.
                if (isMultiChoose() && chooseActivity != null) {//多选操作
                    LinkedHashSet<UserBean> choosedUsers = getChoosedUsers();
                    if (choosedUsers != null) {
                        choosedUsers.clear();
                    }
                    if (choosedChatGroups != null) {
                        choosedChatGroups.clear();
                        choosedChatGroups.add(bean);
                        chooseActivity.reloadData();
                    }
                    return;
                } else {//单选
                    // In single mode, with isOnlyUser, the set goes through
                    // SelectionUtils.removeSelectable and the group is added only if selected.
                    // Otherwise the group is simply added or removed according to isSelect.
                    bean.selected = isSelect;
                    if (isOnlyUser()) {
                        if (choosedChatGroups != null) {
                            SelectionUtils.removeSelectable(choosedChatGroups);
                            if (isSelect) {
                                choosedChatGroups.add(bean);
                            }
                        }
                    } else {
                        if (choosedChatGroups != null) {
                            if (isSelect) {
                                choosedChatGroups.add(bean);
                            } else {
                                choosedChatGroups.remove(bean);
                            }
                        }
                    }
                }
                // Redraws the rows, then lets the base class apply the new selection.
                adapter.notifyDataSetChanged();
                confirmChoose();
            }
        };
    }
}
