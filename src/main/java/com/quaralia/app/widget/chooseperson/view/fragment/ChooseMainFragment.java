/*
 * Serves as the chooser's start page: a group of scope rows that switch the host activity's scope,
 * plus a list of recent contacts whose picks go into the shared chosen-user set from
 * getChoosedUsers. onActivityCreated sets the layout, wires the views in bindActivity with loading
 * shown, then creates and starts the presenter. Contacts arrive through the OuView callback
 * onOuSelected, which builds the adapter on first use, syncs row flags from the chosen OU and user
 * sets and hides loading 400 ms later. Row taps come back through onItemSelected, which edits the
 * chosen sets and calls confirmChoose.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.app.widget.chooseperson.presenter.ChooseMainModulePresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.choose.contract.ChooseConfig;
import app.choose.contract.ChooseScope;
import app.choose.contract.OuView;
import app.chooseperson.sort.SelectionUtils;
import app.chooseperson.base.BaseChooseFragment;
import core.frame.ui.widget.recyclerview.DividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 选人主页：各选择范围入口与常用联系人列表
 */
public class ChooseMainFragment extends BaseChooseFragment
        implements OuView, View.OnClickListener, ChooseBaseAdapter.OnItemSelectListener
{

    /**
     * Created in onActivityCreated with appHandle and this fragment as its view, so it is null
     * before that.
     */
    public IChooseMainModule.IPresenter presenter;

    /**
     * ChooseMainFragment_ViewBinding writes these view fields straight from the layout ids and
     * sets them back to null in unbind, so they are only usable between the two.
     */
    @BindView(R.id.ll_choose_group)
    public LinearLayout chooseGroupLl;

    @BindView(R.id.ll_choose_person_ql)
    public LinearLayout imGroupLl;

    @BindView(R.id.ll_choose_person_zzjg)
    public LinearLayout organizationLl;

    @BindView(R.id.ll_choose_person_wdbm)
    public LinearLayout myOuLl;

    @BindView(R.id.ll_choose_person_zdyfz)
    public LinearLayout myGroupLl;

    @BindView(R.id.ll_choose_person_ggfz)
    public LinearLayout publicGroupLl;

    @BindView(R.id.choose_person_rv)
    public RecyclerView recentlyRv;

    @BindView(R.id.choose_person_cylxr_ll)
    public LinearLayout cyllrLl;

    @BindView(R.id.choose_person_cylxr_tv)
    public TextView cyllrTv;

    /**
     * Stays null until onOuSelected first gets a non-empty contact list, then is reused and
     * refilled with refreshData.
     */
    public ChoosePersonAdapter personAdapter;

    @Override
    public void bindActivity()
    {
        super.bindActivity();
        // The loading indicator shown here is hidden 400 ms after onOuSelected runs.
        if (chooseActivity != null)
        {
            chooseActivity.showLoading();
        }
        recentlyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        recentlyRv.addItemDecoration(new DividerItemDecoration());
        recentlyRv.setItemAnimator(new DefaultItemAnimator());

        // All five scope rows share onClick, which tells them apart by view identity.
        organizationLl.setOnClickListener(this);
        myOuLl.setOnClickListener(this);
        myGroupLl.setOnClickListener(this);
        publicGroupLl.setOnClickListener(this);
        imGroupLl.setOnClickListener(this);

        ChooseConfig config = getConfig();
        // A null config hides the whole scope group, the same as isShowOu returning false.
        if (config != null && config.isShowOu())
        {
            chooseGroupLl.setVisibility(View.VISIBLE);
        }
        else
        {
            chooseGroupLl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before bindActivity touches the bound views, and bindActivity
        // runs before the presenter is started.
        setContentLayout(R.layout.wpl_choose_main_fragment);
        bindActivity();

        presenter = new ChooseMainModulePresenter(appHandle, this);
        presenter.start();
    }

    @Override
    public void refreshOnShow()
    {
        // Recomputes each contact row's selected flag from the shared chosen OU and user sets and
        // redraws; confirmChoose runs even when no adapter exists yet.
        super.refreshOnShow();
        if (personAdapter != null)
        {
            SelectionUtils.updateOuUserSelect(getChoosedOuBeans(), getChoosedUsers(), getUnableUserGuids(),
                    personAdapter.getCurrentOu(), isSelectAllVisible());
            personAdapter.notifyDataSetChanged();
        }
        confirmChoose();
    }

    @Override
    public void onOuSelected(OUBean ouBean)
    {
        confirmChoose();

        // 常用联系人
        List<UserBean> userList = ouBean.userlist;
        // A null or empty list hides the header with INVISIBLE, which keeps its space in the
        // layout, and leaves any existing adapter's data as it was.
        if (userList == null || userList.isEmpty())
        {
            cyllrLl.setVisibility(View.INVISIBLE);
            cyllrTv.setVisibility(View.INVISIBLE);
        }
        else
        {
            cyllrLl.setVisibility(View.VISIBLE);
            cyllrTv.setVisibility(View.VISIBLE);
            // Multi-choose and show-recent are read only once, when the adapter is built; later
            // lists only go through refreshData.
            if (personAdapter == null)
            {
                personAdapter = new ChoosePersonAdapter(getContext(), ouBean);
                personAdapter.setMultiChoose(isMultiChoose());
                ChooseConfig config = getConfig();
                if (config != null)
                {
                    personAdapter.setShowRecent(config.isShowRecent());
                }

                personAdapter.setOnItemSelectListener(this);

                recentlyRv.setAdapter(personAdapter);
            }
            else
            {
                personAdapter.refreshData(ouBean);
            }
        }

        // Also runs for an existing adapter when the new list is empty, so the rows already shown
        // still match the chosen sets.
        if (personAdapter != null)
        {
            SelectionUtils.updateOuUserSelect(getChoosedOuBeans(), getChoosedUsers(), getUnableUserGuids(),
                    personAdapter.getCurrentOu(), isSelectAllVisible());
            personAdapter.notifyDataSetChanged();
        }
        // Loading is only hidden if chooseActivity is non-null when the runnable runs.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (chooseActivity != null)
                {
                    chooseActivity.hideLoading();
                }
            }
        }, 400);
    }

    @Override
    public void onClick(View v)
    {
        // With no host activity there is no scope to switch, so taps are ignored; views other than
        // the five rows also change nothing.
        if (chooseActivity == null)
        {
            return;
        }
        if (v == organizationLl) // 组织结构
        {
            chooseActivity.setScope(ChooseScope.Organization);
        }
        else if (v == myOuLl) // 我的部门
        {
            chooseActivity.setScope(ChooseScope.MyDept);
        }
        else if (v == publicGroupLl) // 公共分组
        {
            chooseActivity.setScope(ChooseScope.PublicGroup);
        }
        else if (v == myGroupLl) // 我的分组
        {
            chooseActivity.setScope(ChooseScope.MyGroup);
        }
        else if (v == imGroupLl) // 群聊
        {
            chooseActivity.setScope(ChooseScope.ChatGroup);
        }
    }

    /**
     * A type of 1 marks a recent-contact row. position is the index passed to getItem.
     */
    @Override
    public void onItemSelected(int position, int type, boolean selected)
    {
        if (type == 1) // 常用联系人选中
        {
            UserBean userBean = (UserBean) personAdapter.getItem(position);
            LinkedHashSet<UserBean> chooseUser = getChoosedUsers();
            // In multi-choose mode with an activity, the tap replaces the whole choice: chat
            // groups are cleared, the chosen users become just this contact, the activity reloads,
            // and the method returns without setting the row's flag or calling confirmChoose. With
            // no activity it falls through to the path below.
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

            // Only-user mode passes the set through SelectionUtils.removeSelectable before adding
            // the contact back and redraws the list; otherwise the contact is only added or
            // removed and no redraw happens here.
            if (isOnlyUser())
            {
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

            confirmChoose();
        }
    }
}
