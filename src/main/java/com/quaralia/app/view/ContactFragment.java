/*
 * Shows the department tree as two lists. A horizontal breadcrumb of parent departments sits above
 * a vertical list of sub-departments and people, or of recent contacts. ContactPresenter drives
 * the view through the MessageListView callbacks. showMessages fills the breadcrumb,
 * showMessageGroups fills both lists, showMore shows recent contacts, and stopRefreshing ends
 * pull-to-refresh. EventBus messages, pull-to-refresh, item taps and the host's back key all call
 * into the presenter. The presenter is created at the end of initViews, so the views exist before
 * any callback.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.frame.core.event.EventMessage;
import app.contract.MessageListView;
import app.frame.base.BaseFragment;
import navbar.PlaceholderNavBar;
import core.frame.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseFragment implements MessageListView, OnItemClickListener, OnRefreshListener {
    public IContact.IPresenter presenter;

    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.rv_parentou)
    public RecyclerView orientationRv;

    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.rv_list)
    public RecyclerView verticalRv;

    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.seq_line)
    public View seqLine;

    public OuAndUserAdapter ouAndUserAdapter;
    public OuAndUserAdapter recentAdapter;
    public ParentOuAdapter parentOuAdapter;
    public CustomRefreshLayout refreshLayout;
    /**
     * Marks that the next matching EventBus message should do a full load.
     */
    public boolean firstLoad = true;

    /**
     * Builds the fragment's arguments. pageStyle is always -1. ouguid and ouname are stored only
     * when the guid is non-empty, so a null or "" guid leaves both absent.
     */
    public static ContactFragment newInstance(int type, String ouGuid, String ouName, boolean positiveGetData) {
        ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        bundle.putBoolean("positiveGetData", positiveGetData);
        if (!TextUtils.isEmpty(ouGuid)) {
            bundle.putString("ouguid", ouGuid);
            bundle.putString("ouname", ouName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set before the views are used in initViews, and registration happens
        // before the presenter starts loading.
        setLayout(R.layout.wpl_contact_fragment);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the adapter, refresh layout and pageControl references. presenter.onDestroy runs
        // last, after pageControl has been cleared.
        if (ouAndUserAdapter != null) {
            ouAndUserAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (recentAdapter != null) {
            recentAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        int cmd = eventMessage.type;
        // Only the first such message calls updateData. firstLoad then flips to false, so later
        // messages call refreshMyOu instead.
        if (4102 == cmd || 4098 == cmd) {
            // The first notification loads the data, later ones only refresh the own department
            if (firstLoad) {
                presenter.updateData();
                firstLoad = false;
            } else {
                presenter.refreshMyOu();
            }
        } else if (ContactDetailPresenter.RecentUpdate == cmd) {
            presenter.updateRecent();
        } else if (4113 == cmd) {
            presenter.refreshMyOu();
        }
    }


    @Override
    public void showMore(List<Map<String, String>> messages) {
        // Recent contacts use the vertical list alone, so the breadcrumb is hidden.
        orientationRv.setVisibility(View.GONE);
        if (recentAdapter == null) {
            // On the first call, createVerticalAdapter also installs the adapter on verticalRv.
            // Later calls put it back if the department adapter has replaced it, then refresh it.
            recentAdapter = createVerticalAdapter(messages);
            recentAdapter.setLongClickListener(new OnItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Long presses are ignored while the host activity is finishing.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {
            if (verticalRv.getAdapter() != recentAdapter) {
                verticalRv.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showMessages(List<Map<String, String>> messages) {
        // A null or empty breadcrumb hides both the breadcrumb and the separator. For type 2 only
        // the breadcrumb is hidden, and the separator keeps its current visibility.
        if (messages != null && !messages.isEmpty()) {
            if (presenter.getType() == 2) {
                orientationRv.setVisibility(View.GONE);
            } else {
                orientationRv.setVisibility(View.VISIBLE);
                seqLine.setVisibility(View.VISIBLE);
            }
            if (parentOuAdapter == null) {
                // The adapter is created once with this list. Later calls only notify it, so new
                // breadcrumb entries appear only if the presenter changes this same list object.
                parentOuAdapter = new ParentOuAdapter(getContext().getApplicationContext(), messages);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                //横向
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                parentOuAdapter.setClickListener(this);
                orientationRv.setLayoutManager(linearLayoutManager);
                orientationRv.setAdapter(parentOuAdapter);
            } else {
                parentOuAdapter.notifyDataSetChanged();
                // Scrolls to the deepest crumb; for example, 3 crumbs scroll to position 2.
                orientationRv.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);
            }
        } else {
            orientationRv.setVisibility(View.GONE);
            seqLine.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the presenter's result. ContactActivity closes only when this is false.
     */
    public boolean handleBackPressed() {
        return presenter.locate2ParentOU();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Tells the lists apart by adapter identity: a breadcrumb tap jumps to that department.
        if (adapter == parentOuAdapter) {
            //层级
            Map<String, String> itemMap = parentOuAdapter.getItem(position);
            if (itemMap != null) {
                presenter.locate2OU(itemMap);
            }
        } else {
            //下面列表
            Map<String, String> itemMap = ((OuAndUserAdapter) adapter).getItem(position);
            // Items of view type 1 are people and open the detail page by userguid. Any other type
            // is a department, which is opened in place.
            if (adapter.getItemViewType(position) == 1) {
                //人
                ContactDetailActivity.go(getContext(), itemMap.get("userguid"));
            } else {
                if (itemMap != null) {
                    //部门
                    presenter.locate2OU(itemMap);
                }
            }
        }
    }

    @Override
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the data. The presenter ends the animation through
        // stopRefreshing.
        presenter.updateData();
    }


    @Override
    public void showMessageGroups(List<Map<String, String>> messageGroups, List<Map<String, String>> messages) {
        // Updates the breadcrumb first, then the vertical list. When the adapter is reused, the
        // list scrolls back to the top so the new department starts at its first row.
        showMessages(messageGroups);
        if (ouAndUserAdapter == null) {
            ouAndUserAdapter = createVerticalAdapter(messages);
        } else {
            if (verticalRv.getAdapter() != ouAndUserAdapter) {
                verticalRv.setAdapter(ouAndUserAdapter);
            }
            ouAndUserAdapter.notifyDataSetChanged();
            verticalRv.scrollToPosition(0);
        }
    }

    /**
     * Both the department and recent adapters come from here. Each call installs a new layout
     * manager and the new adapter, so the adapter made last is the one shown.
     */
    public final OuAndUserAdapter createVerticalAdapter(List<Map<String, String>> messages) {
        OuAndUserAdapter ouAndUserAdapter = new OuAndUserAdapter(getContext().getApplicationContext(), messages);
        ouAndUserAdapter.setClickListener(this);
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));

        verticalRv.setAdapter(ouAndUserAdapter);
        return ouAndUserAdapter;
    }

    public void startPresenter() {

        presenter = new ContactPresenter(pageControl, this);
        presenter.start();
    }

    public void initViews() {
        refreshLayout = (CustomRefreshLayout) findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.customRefreshLayout);
        // The fragment hides the nav bar and relies on the host activity's bar.
        pageControl.hideNbBar();
        refreshLayout.setOnRefreshListener(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration();
        verticalRv.addItemDecoration(itemDecoration);
        FrameLayout layout = (FrameLayout) findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.fl_status);
        // Status placeholders are shown in fl_status for verticalRv.
        PlaceholderNavBar statusBar = new PlaceholderNavBar(pageControl, layout, verticalRv);
        pageControl.setStatusPage(statusBar);
        // Both breadcrumb views start hidden until showMessages has data.
        seqLine.setVisibility(View.GONE);
        orientationRv.setVisibility(View.GONE);
        startPresenter();
    }

}
