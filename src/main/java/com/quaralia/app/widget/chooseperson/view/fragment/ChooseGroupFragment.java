/*
 * Shows the groups tab of the person picker as one list with two modes. Mode 0 lists the groups;
 * tapping one switches to mode 1 and lists its members. ChooseGroupModulePresenter loads the
 * groups into showGroups and, when they are not already at hand, a group's members into
 * onGroupSelected. Member picks and the bottom bar's select-all change the shared user and
 * chat-group sets from BaseChooseFragment, then recompute each row's flags through
 * SelectionUtils.updateGroupUserSelect. isSearchMode also works as the back step from members to
 * groups.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.app.widget.chooseperson.presenter.ChooseGroupModulePresenter;
import com.quaralia.baidumap.R;

import app.chooseperson.bottombar.ChooseBottomBarView;
import app.choose.contract.ChooseConfig;
import app.choose.contract.GroupView;
import app.chooseperson.sort.SelectionUtils;
import app.chooseperson.base.BaseChooseFragment;
import navbar.PlaceholderNavBar;
import core.frame.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.LinkedHashSet;
import java.util.List;

public class ChooseGroupFragment extends BaseChooseFragment implements GroupView {

    /**
     * The list view and the status frame come from different R classes, so the two ids are
     * qualified differently.
     */
    @BindView(R.id.rv)
    public RecyclerView chooseGroupRv;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.fl_status)
    public FrameLayout flStatus;

    public ChooseGroupAdapter adapter;
    public IChooseGroupModule.IPresenter presenter;

    /**
     * Static accessors that the anonymous listeners below use to read the current adapter and
     * presenter from the fragment.
     */
    public static ChooseGroupAdapter getAdapter(ChooseGroupFragment fragment) {
        return fragment.adapter;
    }

    public static IChooseGroupModule.IPresenter getPresenter(ChooseGroupFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The type is kept in the arguments so it survives re-creation; onActivityCreated reads it
     * with a default of 1.
     */
    public static ChooseGroupFragment newInstance(int type) {
        ChooseGroupFragment fragment = new ChooseGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("choose_group_fragment_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_choose_group_fragment);

        // Used when the fragment was created without arguments, or without the type key.
        int groupType = 1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupType = arguments.getInt("choose_group_fragment_type", 1);
        }

        bindActivity();

        // Created after bindActivity, so the adapter and status page already exist when the first
        // results arrive.
        presenter = new ChooseGroupModulePresenter(this, pageControl);
        presenter.setGroupType(groupType);

        presenter.start();
    }

    @Override
    public void onCheckAllChanged(boolean isCheck) {
        super.onCheckAllChanged(isCheck);
        if (adapter == null) {
            return;
        }
        //仅在群组成员列表下有效
        if (adapter.getMode() == 1) {
            for (Object obj : adapter.getDatas()) {
                if (obj instanceof GroupUserBean) {
                    GroupUserBean item = (GroupUserBean) obj;
                    if (item.canSelect && item.selected != isCheck) {
                        item.selected = isCheck;
                        UserBean user = item.convert2UserBean();
                        LinkedHashSet<UserBean> choosedSet = getChoosedUsers();
                        if (choosedSet != null) {
                            if (isCheck) {
                                choosedSet.add(user);
                            } else {
                                choosedSet.remove(user);
                            }
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        confirmChoose();
    }

    @Override
    public void showGroups(List<GroupBean> groupList) {
        // Fills the list with groups, using 0 as setData's second argument, the same value that
        // mode 0 uses.
        adapter.setData(groupList, 0);

        adapter.notifyDataSetChanged();

        if (groupList.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
                    getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_group_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
        ChooseBottomBarView bottomBarView = getBottomBar();
        // Select-all only applies to members, so it is hidden on the group list.
        if (bottomBarView != null) bottomBarView.toggleAll(false);

        // Hides the loading indicator 400 ms later rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400);
    }

    @Override
    public void onGroupSelected(GroupBean group) {
        // Shows the group's members, using 1 as setData's second argument. The empty status and
        // the bottom bar are then set according to whether there are any members.
        adapter.setData(group.groupUsers, 1);
        if (group.groupUsers.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
                    getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_member_empty));
        } else {
            // Sets each member's flags from the shared set and the disabled guids before the first
            // draw, so the bottom bar's all-selected state can be read from the adapter.
            SelectionUtils.updateGroupUserSelect(getChoosedUsers(), getUnableUserGuids(), group.groupUsers,
                    isSelectAllVisible());

            ChooseBottomBarView bottomBarView = getBottomBar();
            if (bottomBarView != null) {
                bottomBarView.updateAllLayout(adapter.isAllSelected());
                bottomBarView.toggleAll(true);
            }
        }
        confirmChoose();
        adapter.notifyDataSetChanged();

        //延迟收起加载提示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400);
    }

    @Override
    public void bindActivity() {
        super.bindActivity();

        chooseGroupRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chooseGroupRv.addItemDecoration(new DividerItemDecoration());
        adapter = new ChooseGroupAdapter(getContext());
        adapter.setSelectMode(isMultiChoose());
        ChooseConfig config = getConfig();
        if (config != null) adapter.setShowRecent(config.isShowRecent());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
                // Only taps in mode 0 do anything. The mode changes to 1 before the members are
                // shown or requested, so a second tap while loading is ignored.
                if (getAdapter(ChooseGroupFragment.this).getMode() == 0) {
                    getAdapter(ChooseGroupFragment.this).setMode(1);
                    GroupBean groupBean = (GroupBean) getAdapter(ChooseGroupFragment.this).getDatas().get(position);
                    // A missing config counts as multi-choose. In multi-choose mode, members
                    // already loaded are shown directly; otherwise, including in every
                    // single-choice case, they are fetched again from the presenter.
                    boolean isMultiChoose = config != null ? !config.isSingleChoice() : true;
                    if (isMultiChoose && groupBean.groupUsers.size() != 0) {
                        onGroupSelected(groupBean);
                    } else {
                        getPresenter(ChooseGroupFragment.this).requestGroupMemberList(groupBean);
                    }
                }
            }
        });
        adapter.setOnItemSelectListener(createMemberListener());
        chooseGroupRv.setAdapter(adapter);

        PlaceholderNavBar placeholderNavBar = new PlaceholderNavBar(pageControl, flStatus, chooseGroupRv);
        pageControl.setStatusPage(placeholderNavBar);
    }

    public final ChooseBaseAdapter.OnItemSelectListener createMemberListener() {
        return new ChooseBaseAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, int type, boolean isSelect) {
                LinkedHashSet<UserBean> choosedSet = getChoosedUsers();
                // Only member rows (type 1) are handled, and only when a selection set
                // exists.
                if (type == 1 && choosedSet != null) {
                    GroupUserBean groupUserBean =
                            (GroupUserBean) getAdapter(ChooseGroupFragment.this).getDatas().get(position);

                    // With a host activity in multi-choose mode, this member becomes the only
                    // pick: chat-group picks are cleared and the activity reloads. The early
                    // return skips the local refresh.
                    if (isMultiChoose() && chooseActivity != null) {//多选操作
                        LinkedHashSet<ChatGroupBean> chatGroups = getChoosedChatGroups();
                        if (chatGroups != null) {
                            chatGroups.clear();
                        }
                        choosedSet.clear();
                        choosedSet.add(groupUserBean.convert2UserBean());
                        chooseActivity.reloadData();

                        return;
                    } else {//单选
                        // Single mode with isOnlyUser sends the set through
                        // SelectionUtils.removeSelectable and then adds the member if selected.
                        // Otherwise the member is added or removed as a new UserBean each time, so
                        // removal depends on UserBean equality rather than on identity.
                        groupUserBean.selected = isSelect;
                        if (isOnlyUser()) {
                            SelectionUtils.removeSelectable(choosedSet);
                            if (isSelect) {
                                choosedSet.add(groupUserBean.convert2UserBean());
                            }
                        } else {
                            if (isSelect) {
                                choosedSet.add(groupUserBean.convert2UserBean());
                            } else {
                                choosedSet.remove(groupUserBean.convert2UserBean());
                            }
                        }
                    }
                    // Recomputes flags for all shown members, then updates the bottom bar's
                    // all-selected state and confirms.
                    SelectionUtils.updateGroupUserSelect(getChoosedUsers(), getUnableUserGuids(),
                            getAdapter(ChooseGroupFragment.this).getDatas(), isSelectAllVisible());
                    getAdapter(ChooseGroupFragment.this).notifyDataSetChanged();
                    ChooseBottomBarView bottomBarView = getBottomBar();
                    if (bottomBarView != null) {
                        bottomBarView.updateAllLayout(getAdapter(ChooseGroupFragment.this).isAllSelected());
                    }
                    confirmChoose();
                }
            }
        };
    }

    @Override
    public boolean shouldShowBottomBar() {
        return isSearchMode();
    }

    @Override
    public boolean isNeedRefresh() {
        // True only while members are shown.
        if (adapter != null && adapter.getMode() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSearchMode() {
        //成员列表时返回群组列表
        if (adapter.getMode() == 1) {
            showGroups(presenter.getGroupList());
            return true;
        }
        return false;
    }

    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
        ChooseConfig config = getConfig();
        boolean isSingleMode = config != null ? config.isSingleChoice() : false;
        // The group list is requested again when there is no adapter or data, or in single-choice
        // mode, but only if the list is not in mode 1. For example, in single-choice mode while
        // members are shown, no request is made; the member flags are recomputed instead.
        if ((adapter == null || adapter.getDatas().size() == 0) || (isSingleMode && adapter != null)) {
            if (adapter == null || adapter.getMode() == 0) {
                presenter.requestGroupList();
                return;
            }
        }
        confirmChoose();
        if (adapter != null && adapter.getMode() == 1) {
            SelectionUtils.updateGroupUserSelect(getChoosedUsers(), getUnableUserGuids(),
                    adapter.getDatas(), isSelectAllVisible());
            adapter.notifyDataSetChanged();
            ChooseBottomBarView bottomBarView = getBottomBar();
            if (bottomBarView != null) bottomBarView.updateAllLayout(adapter.isAllSelected());
        }
    }
}
