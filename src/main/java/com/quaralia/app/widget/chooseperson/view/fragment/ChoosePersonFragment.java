/*
 * Browses an organization tree to pick OUs and users, with a horizontal path of parent OUs above a
 * vertical list of the current OU's child OUs and users. onActivityCreated reads the type
 * argument, binds views, configures the presenter and starts it with loading shown. showOuPath,
 * the OuListView callback that receives an OU and its parent path, builds both lists. Tapping an
 * OU row either asks the presenter for its detail or appends it to the presenter's parent list and
 * navigates locally, and path taps, onBackOu and onBackPressed trim that same list before
 * navigateToOu redraws. Selection callbacks and select-all write to the shared chosen OU and user
 * sets, then re-sync row flags and call confirmChoose.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonModulePresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.chooseperson.bottombar.ChooseBottomBar;
import app.chooseperson.bottombar.ChooseBottomBarView;
import app.choose.contract.ChooseConfig;
import app.choose.contract.OuListView;
import app.chooseperson.sort.SelectionUtils;
import app.chooseperson.base.BaseChooseFragment;
import navbar.PlaceholderNavBar;
import core.frame.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.LinkedHashSet;
import java.util.List;

public class ChoosePersonFragment extends BaseChooseFragment implements OuListView
{
    /**
     * Created in onActivityCreated; its parent OU list is the path that the navigation code here
     * edits in place.
     */
    public IChoosePersonModule.IPresenter presenter;

    /**
     * Filled by ChoosePersonFragment_ViewBinding and set back to null in its unbind.
     */
    @BindView(R.id.rv_parentou)
    public RecyclerView orientationRv;

    @BindView(R.id.rv_list)
    public RecyclerView verticalRv;

    @BindView(R.id.fl_status)
    public FrameLayout flStatus;

    /**
     * Created on the first setupParentOuList call; navigateToOu reads it, so it must exist before
     * any navigation.
     */
    public ParentOuAdapter parentOuAdapter;

    /**
     * Created on the first setupPersonList call, then refilled with each OU shown.
     */
    public ChoosePersonAdapter personAdapter;

    /**
     * Set through setRootBean before onActivityCreated, and only handed to the presenter when the
     * type is 3.
     */
    public OUBean rootBean;

    @Override
    public void bindActivity()
    {
        super.bindActivity();
        if (chooseActivity != null)
        {
            ChooseConfig config = getConfig();
            ChooseBottomBar bottomBarView = getBottomBar();
            // Chat-group mode picks the choose_ou title and selected label; other modes and a null
            // config pick the choose_person ones.
            if (config != null && config.isShowChatGroup())
            {
                chooseActivity.setTitle(getString(R.string.choose_ou_title));
                if (bottomBarView != null)
                {
                    bottomBarView.selectedText.setText(R.string.choose_ou_edit_selected);
                }
            }
            else
            {
                chooseActivity.setTitle(getString(R.string.choose_person_title));
                if (bottomBarView != null)
                {
                    bottomBarView.selectedText.setText(R.string.choose_person_edit_selected);
                }
            }
        }

        // The status page wraps flStatus and verticalRv and is registered on appHandle;
        // setupPersonList and refreshList reach it through appHandle, so this must run before
        // them.
        PlaceholderNavBar barWidget = new PlaceholderNavBar(appHandle, flStatus, verticalRv);
        appHandle.setStatusPage(barWidget);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setContentLayout(R.layout.wpl_choose_person_fragment);

        Bundle arguments = getArguments();
        // Type defaults to 1 when there are no arguments or no stored value; newInstance writes it
        // under the same key.
        int type = 1;
        if (arguments != null)
        {
            type = arguments.getInt("ChoosePersonFragmentType", 1);
        }

        // bindActivity needs the content layout set above, and the presenter gets its type and
        // root bean before start is called.
        bindActivity();
        presenter = new ChoosePersonModulePresenter(this, appHandle);
        presenter.setType(type);
        if (type == 3 && rootBean != null)
        {
            presenter.setRootBean(rootBean);
        }
        showLoading();
        presenter.start();
    }

    /**
     * Passes the type through fragment arguments, which Android keeps across recreation;
     * onActivityCreated reads it back.
     */
    public static ChoosePersonFragment newInstance(int type)
    {
        ChoosePersonFragment fragment = new ChoosePersonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ChoosePersonFragmentType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建选择list选择的监听
     */
    public final ChooseBaseAdapter.OnItemSelectListener createSelectListener()
    {
        // A type of 0 marks an OU row and 1 a user row. position is the index passed to
        // getItem. In only-user mode, any type other than 1 is handled as an OU row.
        return new ChooseBaseAdapter.OnItemSelectListener()
        {

            @Override
            public void onItemSelected(int position, int type, boolean selected)
            {
                LinkedHashSet<UserBean> chooseUser = getChoosedUsers();
                LinkedHashSet<OUBean> chooseOU = getChoosedOuBeans();
                // In only-user mode the tapped row's set goes through
                // SelectionUtils.removeSelectable before the row is added back; the canSelect
                // check applies to user rows only.
                if (isOnlyUser())
                {
                    if (type == 1) // 人员选择
                    {
                        UserBean userBean = (UserBean) personAdapter.getItem(position);
                        if (!userBean.canSelect)
                        {
                            return;
                        }
                        // With multi-choose and an activity, the tap replaces the choice with this
                        // one user, clears chat groups, reloads the activity and returns before
                        // the selection sync and confirmChoose at the end.
                        if (isMultiChoose())
                        {
                            if (chooseActivity != null)
                            {
                                LinkedHashSet<ChatGroupBean> chooseChatGroup = getChoosedChatGroups();
                                if (chooseChatGroup != null)
                                {
                                    chooseChatGroup.clear();
                                }
                                if (chooseUser != null)
                                {
                                    chooseUser.clear();
                                    chooseUser.add(userBean);
                                }
                                chooseActivity.reloadData();
                                return;
                            }
                        }
                        userBean.selected = selected;
                        if (chooseUser != null)
                        {
                            SelectionUtils.removeSelectable(chooseUser);
                            if (selected)
                            {
                                chooseUser.add(userBean);
                            }
                            personAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        OUBean ouBean = (OUBean) personAdapter.getItem(position);
                        ouBean.selected = selected;
                        if (chooseOU != null)
                        {
                            SelectionUtils.removeSelectable(chooseOU);
                            if (selected)
                            {
                                chooseOU.add(ouBean);
                            }
                            personAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    // Outside only-user mode rows are added to or removed from their set one by
                    // one; a type other than 0 or 1 changes no set but still refreshes the bottom
                    // bar.
                    if (type == 0) // 组织选中
                    {
                        OUBean ouBean = (OUBean) personAdapter.getItem(position);
                        ouBean.selected = selected;
                        if (chooseOU != null)
                        {
                            if (selected)
                            {
                                chooseOU.add(ouBean);
                            }
                            else
                            {
                                chooseOU.remove(ouBean);
                            }
                        }
                    }
                    else if (type == 1) // 人员选择
                    {
                        UserBean userBean = (UserBean) personAdapter.getItem(position);
                        if (!userBean.canSelect)
                        {
                            return;
                        }
                        userBean.selected = selected;
                        if (chooseUser != null)
                        {
                            if (selected)
                            {
                                chooseUser.add(userBean);
                            }
                            else
                            {
                                chooseUser.remove(userBean);
                            }
                        }
                    }
                    // The bottom bar's select-all state is taken from personAdapter.isAllSelected
                    // after this change.
                    ChooseBottomBarView bottomBarView = getBottomBar();
                    if (bottomBarView != null)
                    {
                        bottomBarView.updateAllLayout(personAdapter.isAllSelected());
                    }
                }

                // Every path that does not return early ends here, recomputing row flags for the
                // adapter's current OU from the chosen sets, redrawing, and calling confirmChoose.
                SelectionUtils.updateOuUserSelect(getChoosedOuBeans(), getChoosedUsers(), getUnableUserGuids(),
                        personAdapter.getCurrentOu(), isSelectAllVisible());
                personAdapter.notifyDataSetChanged();
                confirmChoose();
            }
        };
    }

    /**
     * 根据组织机构加载人员信息
     */
    public final void navigateToOu(OUBean ouBean)
    {
        // Reads parentOuAdapter before setupParentOuList runs, so navigation only works after the
        // adapter exists. Every caller here first trims or appends presenter.getParentOUList so
        // its last entry is ouBean.
        orientationRv.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);
        setupParentOuList(presenter.getParentOUList());
        setupPersonList(ouBean);
        confirmChoose();
    }

    /**
     * 设置父组织机构列表内容
     */
    public final void setupParentOuList(final List<OUBean> parentOUList)
    {
        // Only the first call builds the adapter and its click listener, which captures that
        // call's list; later calls ignore their argument and only notify the adapter.
        if (parentOuAdapter == null)
        {
            parentOuAdapter = new ParentOuAdapter(getContext(), parentOUList);
            parentOuAdapter.setListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(RecyclerView.Adapter parent, View view, int position)
                {
                    // Keeps entries 0 to position and drops the rest from the end. For a path [A,
                    // B, C, D] and a tap on position 1, needRemoveCount is 4 - 1 - 1 = 2, D and C
                    // are removed, and B is shown; tapping the last entry removes nothing.
                    int needRemoveCount = parentOUList.size() - position - 1;
                    for (int i = 0; i < needRemoveCount; i++)
                    {
                        parentOUList.remove(parentOUList.size() - 1);
                    }
                    navigateToOu(parentOUList.get(parentOUList.size() - 1));
                }
            });
            if (orientationRv != null)
            {
                orientationRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                        false));
                orientationRv.addItemDecoration(new DividerItemDecoration());
                orientationRv.setAdapter(parentOuAdapter);
            }
        }
        else
        {
            parentOuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置人员信息list
     */
    public final void setupPersonList(OUBean ouBean)
    {
        final ChooseConfig config = getConfig();
        // In chat-group mode the users are cleared from the bean itself, so afterwards it holds
        // only child OUs; userlist must be non-null here.
        if (config != null ? config.isShowChatGroup() : false)
        {
            ouBean.userlist.clear();
        }
        if (personAdapter == null)
        {
            // Built once with the config values of that moment; later calls go straight to the
            // refresh below.
            personAdapter = new ChoosePersonAdapter(getContext());
            personAdapter.setTitle("{title}");
            personAdapter.setMultiChoose(isMultiChoose());
            if (config != null)
            {
                personAdapter.setShowRecent(config.isShowRecent());
                personAdapter.setOuOnly(config.isShowChatGroup());
            }
            personAdapter.refreshData(ouBean);

            personAdapter.setOnItemSelectListener(createSelectListener());
            personAdapter.setListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(RecyclerView.Adapter parent, View view, int position)
                {
                    // 仅处理组织条目的点击
                    if (personAdapter.getItemViewType(position) % 10 == 0)
                    {
                        // Single-choice mode always asks the presenter; otherwise the presenter is
                        // only asked when the OU has no loaded children but haschildou or
                        // haschilduser is "1". An OU with empty lists and haschildou "1" is
                        // requested, while one with two loaded users is appended to the path and
                        // shown at once. Both lists must be non-null.
                        boolean singleChoice = false;
                        if (config != null)
                        {
                            singleChoice = config.isSingleChoice();
                        }

                        OUBean ouBean = (OUBean) personAdapter.getItem(position);
                        boolean canRequestDetail = TextUtils.equals("1", ouBean.haschildou)
                                || TextUtils.equals("1", ouBean.haschilduser);
                        boolean haveChild = ouBean.userlist.size() + ouBean.oulist.size() > 0;
                        if (singleChoice || (!haveChild && canRequestDetail))
                        {
                            showLoading();
                            presenter.requestOUBeanData(ouBean);
                        }
                        else
                        {
                            presenter.getParentOUList().add(ouBean);
                            navigateToOu(ouBean);
                        }
                    }
                }
            });
            // The list is only attached when verticalRv is bound.
            if (verticalRv != null)
            {
                verticalRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                verticalRv.setAdapter(personAdapter);
                verticalRv.addItemDecoration(new DividerItemDecoration());
            }
        }
        // With no child OUs and no users the status page shows the empty image and text, and the
        // selection sync below is skipped.
        if (ouBean.oulist.isEmpty() && ouBean.userlist.isEmpty())
        {
            appHandle.getStatusPage().showEmpty(com.quaralia.baidumap.R.mipmap.img_person_none_bg,
                    getString(R.string.org_user_empty));
        }
        else
        {
            appHandle.getStatusPage().hideStatus();
            // Row flags are recomputed from the chosen sets for this OU before the adapter is
            // refilled and redrawn, then the bottom bar's select-all is brought in line.
            SelectionUtils.updateOuUserSelect(getChoosedOuBeans(), getChoosedUsers(), getUnableUserGuids(), ouBean,
                    isSelectAllVisible());
            personAdapter.refreshData(ouBean);
            personAdapter.notifyDataSetChanged();
            ChooseBottomBarView bottomBarView = getBottomBar();
            if (bottomBarView != null)
            {
                bottomBarView.updateAllLayout(personAdapter.isAllSelected());
            }
        }
        confirmChoose();
    }

    @Override
    public boolean shouldAddToNavigationStack()
    {
        return true;
    }

    public void setRootBean(OUBean rootBean)
    {
        this.rootBean = rootBean;
    }

    @Override
    public void showLoading()
    {
        // Uses the activity's indicator when there is one and the base fragment's otherwise.
        if (chooseActivity != null)
        {
            chooseActivity.showLoading();
        }
        else
        {
            super.showLoading();
        }
    }

    @Override
    public void hideLoading()
    {
        // Hides both the base indicator and the activity's, so whichever showLoading used is
        // cleared.
        super.hideLoading();
        if (chooseActivity != null)
        {
            chooseActivity.hideLoading();
        }
    }

    @Override
    public void showOuPath(OUBean ouBean, List<OUBean> parentOUList)
    {
        setupParentOuList(parentOUList);
        setupPersonList(ouBean);
        // Loading is hidden 400 ms after both lists are built.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideLoading();
            }
        }, 400);
    }

    @Override
    public void onCheckAllChanged(boolean allChecked)
    {
        super.onCheckAllChanged(allChecked);
        // Before any list exists there is nothing to select.
        if (personAdapter == null)
        {
            return;
        }
        OUBean currentOu = personAdapter.getCurrentOu();
        ChooseConfig config = getConfig();
        // Users are toggled only outside chat-group mode, OUs in every mode. Only rows with
        // canSelect true whose state differs are changed, so each set gains or loses a bean once
        // per change; both lists of the current OU must be non-null.
        if (config == null || !config.isShowChatGroup())
        {
            for (UserBean userBean : currentOu.userlist)
            {
                if (userBean.canSelect && userBean.selected != allChecked)
                {
                    userBean.selected = allChecked;
                    LinkedHashSet<UserBean> chooseUser = getChoosedUsers();
                    if (chooseUser != null)
                    {
                        if (allChecked)
                        {
                            chooseUser.add(userBean);
                        }
                        else
                        {
                            chooseUser.remove(userBean);
                        }
                    }
                }
            }
        }
        for (OUBean ouBean : currentOu.oulist)
        {
            if (ouBean.canSelect && ouBean.selected != allChecked)
            {
                ouBean.selected = allChecked;
                LinkedHashSet<OUBean> chooseOu = getChoosedOuBeans();
                if (chooseOu != null)
                {
                    if (allChecked)
                    {
                        chooseOu.add(ouBean);
                    }
                    else
                    {
                        chooseOu.remove(ouBean);
                    }
                }
            }
        }
        personAdapter.notifyDataSetChanged();
        confirmChoose();
    }

    @Override
    public void refreshOnShow()
    {
        super.refreshOnShow();
        ChooseConfig config = getConfig();
        boolean singleChoice = false;
        if (config != null)
        {
            singleChoice = config.isSingleChoice();
        }

        // A request is made when there is no adapter or it holds no data, and in single-choice
        // mode whenever an adapter exists; otherwise the rows shown are re-synced locally. With no
        // adapter the presenter's root bean is requested.
        boolean needRequest = false;
        if (personAdapter == null || personAdapter.getDatas().size() == 0)
        {
            needRequest = true;
        }
        if (singleChoice && personAdapter != null)
        {
            needRequest = true;
        }

        if (needRequest)
        {
            showLoading();
            OUBean currentOu = null;
            if (personAdapter != null)
            {
                currentOu = personAdapter.getCurrentOu();
            }
            else
            {
                currentOu = presenter.getRootBean();
            }
            presenter.requestOUBeanData(currentOu);
        }
        else
        {
            confirmChoose();
            if (personAdapter != null)
            {
                SelectionUtils.updateOuUserSelect(getChoosedOuBeans(), getChoosedUsers(), getUnableUserGuids(),
                        personAdapter.getCurrentOu(), isSelectAllVisible());
                personAdapter.notifyDataSetChanged();
                ChooseBottomBarView bottomBarView = getBottomBar();
                if (bottomBarView != null)
                {
                    bottomBarView.updateAllLayout(personAdapter.isAllSelected());
                }
            }
        }
    }

    @Override
    public void refreshList()
    {
        // showStatus(1) goes through the status page registered in bindActivity; loading is hidden
        // 400 ms later.
        appHandle.getStatusPage().showStatus(1);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideLoading();
            }
        }, 400);
    }

    @Override
    public boolean onBackPressed()
    {
        // Resets the path to its first entry and shows that OU, so [A, B, C] becomes [A]. It
        // returns false whether or not the path was reset.
        super.onBackPressed();
        List<OUBean> parentOUList = presenter.getParentOUList();
        if (parentOUList != null && parentOUList.size() > 0)
        {
            OUBean oldBean = parentOUList.get(0);
            parentOUList.clear();
            parentOUList.add(oldBean);
            navigateToOu(oldBean);
        }
        return false;
    }

    @Override
    public boolean onBackOu()
    {
        // Steps up one level: [A, B, C] becomes [A, B], B is shown and true is returned. With one
        // entry or none nothing changes and false is returned.
        List<OUBean> parentOUList = presenter.getParentOUList();
        if (parentOUList.size() > 1)
        {
            parentOUList.remove(parentOUList.size() - 1);
            navigateToOu(parentOUList.get(parentOUList.size() - 1));
            return true;
        }
        return false;
    }
}
