/*
 * Drives the contacts tab: it sets its layout, registers for bus events, creates a presenter, then
 * styles the nav bar and wires the views before starting the presenter. Recent contacts are
 * requested on every resume and on pull-to-refresh. showRecentContacts and onLoadFailed receive
 * the outcome, and both end the refresh spinner. Taps on recent rows go to the presenter, and the
 * org, department and group entries open other screens. The group entry's visibility follows the
 * current IM channel type, which is cached in myGroupType so that a repeated check with an
 * unchanged type does nothing.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import app.helper.ImChannel;
import app.helper.ViewStyles;
import app.home.ui.QuickEnterFragment;
import lib.frame.core.event.EventMessage;
import app.core.util.StringUtils;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import navbar.NavigationHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/maincontact")
public class MainContactFragment extends QuickEnterFragment {
    @BindView(R.id.contact_recent_user)
    public RecyclerView contactRecentUserRv;

    @BindView(R.id.customRefreshLayout)
    public CustomRefreshLayout customRefreshLayout;

    @BindView(R.id.cl_contact_my_group)
    public ConstraintLayout clContactMyGroup;

    @BindView(R.id.tv_contact_recent_tip)
    public TextView tvContactRecentTip;

    @BindView(R.id.tv_org)
    public TextView tvOrg;

    @BindView(R.id.tv_my_dept)
    public TextView tvMyDept;

    @BindView(R.id.tv_my_group)
    public TextView tvMyGroup;
    /**
     * Last channel type applied to the group entry: "" when there is no channel, and null after
     * the view is destroyed so the next check reapplies visibility.
     */
    public String myGroupType;

    public MainContactPresenter presenter;
    public ContactRecentUserAdapter recentUserAdapter;
    public NavigationHelper searchBar;

    @Override
    public void setTitle(String title) {
        styleTitleView(activity.getNavBar().getViewHolder().titleText, title);
    }
    /**
     * Builds the adapter over mapList, forwards row taps to the presenter by position, and
     * installs it on the list; the caller keeps the returned instance, and later loads re-attach
     * and notify it.
     */
    public final ContactRecentUserAdapter createRecentAdapter(List<Map<String, String>> mapList) {
        ContactRecentUserAdapter mAdapter = new ContactRecentUserAdapter(getContext(), mapList);
        mAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter holder, View v, int position) {
                presenter.clickRecentContact(position);
            }
        });
        contactRecentUserRv.setAdapter(mAdapter);
        return mAdapter;
    }
    /**
     * Besides tinting the nav bar, sets up the whole screen: offline icon, group entry, search
     * bar, title, user info, and list and refresh behaviour. It runs from onActivityCreated after
     * setLayout, so the bound views must already exist.
     */
    @Override
    public void applyNavBarColor() {
        super.applyNavBarColor();
        getNavViewHolder().rightIcons[0].setImageResource(R.mipmap.contact_nav_offline);
        getNavViewHolder().rightIcons[0].clearColorFilter();
        // The offline icon is shown only when the contact_offline string resource is exactly "1";
        // any other value hides it.
        if (!TextUtils.equals(activity.getHostActivity().getString(com.quaralia.baidumap.R.string.contact_offline), "1")) {
            getNavViewHolder().rightIcons[0].setVisibility(View.GONE);
        } else {
            getNavViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        }
        updateMyGroupVisibility();
        initSearchBar();
        setTitle(getString(R.string.tab_contact));
        bindUserInfo();
        contactRecentUserRv.setNestedScrollingEnabled(false);
        contactRecentUserRv.setHasFixedSize(true);
        contactRecentUserRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only pull-to-refresh is used; each refresh re-requests recent contacts, and the spinner
        // is closed in showRecentContacts or onLoadFailed.
        customRefreshLayout.setEnableLoadMore(false);
        customRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.requestRecentContact());

    }

    /**
     * The null check covers a call that arrives after the view bindings were cleared, when
     * customRefreshLayout is null.
     */
    public void onLoadFailed(String msg) {
        if (customRefreshLayout != null) {
            customRefreshLayout.finishRefresh();}
        showMessage(msg);
    }

    public void initSearchBar() {
        searchBar = new NavigationHelper(activity);
        ViewStyles.resetDefaults(searchBar);
        searchBar.searchInput.setHint(getString(R.string.search_contact_hint));
        // Opens the search page with an empty keyword and TAG 4; fromSearchPage is true only when
        // the fragment is hosted in CommonSearchActivity.
        searchBar.setOnSearchClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right).withInt("TAG", 4)
                .withString("search_keyword", "").withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .navigation(getActivity()));
    }

    /**
     * Shows the my-group entry only for channel type "ccim". An empty type always hides it and
     * resets the cache, and a type equal to the cached one returns early without touching the
     * view.
     */
    public void updateMyGroupVisibility() {
        String currentChannel = ImChannel.getInstance().getType();
        if (TextUtils.isEmpty(currentChannel)) {
            clContactMyGroup.setVisibility(View.GONE);
            myGroupType = "";
            return;
        }
        if (TextUtils.equals(myGroupType, currentChannel)) {
            return;
        }
        myGroupType = currentChannel;
        if (TextUtils.equals(currentChannel, "ccim")) {
            clContactMyGroup.setVisibility(View.VISIBLE);
        } else {
            clContactMyGroup.setVisibility(View.GONE);
        }
    }
    /**
     * Order matters here: the layout first so the bound views exist, then bus registration, then
     * the presenter, which must be set before applyNavBarColor wires listeners that call it and
     * before start.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_main_contact_fragment);

        EventBus.getDefault().register(this);
        presenter = new MainContactPresenter(activity, this);
        applyNavBarColor();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            activity = null;
        }
    }
    /**
     * Clearing the channel cache makes a recreated view reapply the group entry's visibility even
     * if the channel type is unchanged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        myGroupType = null;
    }
    /**
     * Icon 0 is the offline-contacts icon set up in applyNavBarColor; tapping it opens
     * OfflineContactFragment in a fragment host activity.
     */
    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        if (position == 0) {
            FrmFragmentActivity.go(activity.getContext(), OfflineContactFragment.class);
        }
    }
    /**
     * Handles two bus message types. For 4097, nav padding is turned on only when data's "android"
     * value is this fragment's route and bartxtcolor gives a non-zero value; data that is null is
     * ignored. For 24577, the group entry is rechecked.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        super.onReceiveMsg(msg);
        if (4097 == msg.type) {
            if (msg.data == null) {
                return;
            }
            if (TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/maincontact")) {
                activity.setNavPadding(StringUtils.toIntWithDefault(msg.data.get("bartxtcolor"), 0) != 0);
            }
        }else if(24577==msg.type){
            updateMyGroupVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.requestRecentContact();
    }

    /**
     * Static accessor to the presenter; it returns null before onActivityCreated has run.
     */
    public static MainContactPresenter getPresenter(MainContactFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The org entry opens ContactActivity with 0, the department entry with 1, and the group entry
     * opens ChatGroupActivity.
     */
    @OnClick({R.id.cl_contact_org, R.id.cl_contact_my_dept, R.id.cl_contact_my_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_contact_org:
                ContactActivity.go(getContext(), 0);
                break;
            case R.id.cl_contact_my_dept:
                ContactActivity.go(getContext(), 1);
                break;
            case R.id.cl_contact_my_group:
                ChatGroupActivity.go(getContext());
                break;
            default:
                break;
        }
    }
    /**
     * The tip is made INVISIBLE rather than GONE for an empty list, so it keeps its space. The
     * first call creates and attaches the adapter with a long-click handler. Later calls re-attach
     * the adapter if the list holds a different one, then notify a full data change.
     */
    public void showRecentContacts(List<Map<String, String>> mapList) {
        if (mapList.isEmpty()) {
            tvContactRecentTip.setVisibility(View.INVISIBLE);
        } else {
            tvContactRecentTip.setVisibility(View.VISIBLE);
        }
        if (customRefreshLayout != null) {
            customRefreshLayout.finishRefresh();}
        if (recentUserAdapter == null) {
            recentUserAdapter = createRecentAdapter(mapList);
            recentUserAdapter.setLongClickListener(new OnItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter holder,final View v, final int position) {
                    // Long presses are ignored once the host activity is finishing.
                    if(getActivity().isFinishing()){
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {
            RecyclerView.Adapter targetAdapter = contactRecentUserRv.getAdapter();
            if (targetAdapter != recentUserAdapter) {
                contactRecentUserRv.setAdapter(recentUserAdapter);
            }
            recentUserAdapter.notifyDataSetChanged();
        }
    }
}
