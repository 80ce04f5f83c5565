/*
 * Shows contact groups in two tabs, the user's own and public ones, in an expandable list with
 * pull-to-refresh. All loading and editing is done by the presenter: view events such as tab taps,
 * refresh, child taps, long presses and activity results are forwarded to it, and it reports back
 * through showContactMembers, showContactGroups, updateIndex and stopRefreshing. pageIndex is the
 * state both sides share: it decides which incoming list is shown, whether long press is allowed,
 * and how the tab row is drawn. The views must be bound before onActivityCreated touches them.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.impl.IGroup;
import com.quaralia.app.presenter.GroupPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;

import app.contract.ContactListView;
import app.frame.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * Hosts the expandable list, pull-to-refresh and the my/public tabs with the create entry. Views
 * are injected by GroupFragment_ViewBinding. GroupPresenter loads and edits the groups; tap a
 * member to open the card, long-press in my groups to rename, delete or take out a member.
 */
public class GroupFragment extends BaseFragment implements ContactListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener
{
    @BindView(R.id.elv)
    public ExpandableListView elv;

    @BindView(com.quaralia.baidumap.R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(com.quaralia.epointhandwrite.R.id.view_slide)
    public View viewSlide;

    @BindView(R.id.tv_my)
    public TextView tvMy;

    @BindView(R.id.tv_public)
    public TextView tvPublic;

    @BindView(R.id.ll_create)
    public View llCreate;

    @BindView(R.id.tv_create)
    public DrawableText tvCreate;

    /**
     * Created in onActivityCreated, so it is null before then; onDestroy and onActivityResult
     * check for that.
     */
    public IGroup.IPresenter presenter;
    public GroupExpandableAdapter adapter;
    /**
     * Tab shown: 0 my groups, 1 public groups.
     */
    public int pageIndex = 0;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setLayout runs before any bound field is read, since every later line uses those views.
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_group_fragment);
        elv.setGroupIndicator(null);
        elv.setOnChildClickListener(this);
        elv.setOnItemLongClickListener(this);
        elv.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        tvMy.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        llCreate.setOnClickListener(this);
        // Draws the tabs for the default pageIndex 0 before the presenter starts reporting.
        updateTabViews();

        presenter = new GroupPresenter(pageControl, this);
        // The loading state raised here stays up until the presenter calls stopRefreshing.
        showLoading();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go on, keeping the request code so the presenter can tell which
        // action returned.
        if (resultCode == Activity.RESULT_OK && presenter != null) {
            presenter.intentResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvMy) {
            presenter.changeTab(0, true);
        } else if (v == tvPublic) {
            presenter.changeTab(1, true);
        } else if (v == llCreate) {
            presenter.createGroup();
        }
    }

    @Override
    public void onRefresh() {
        presenter.updateData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning true marks the tap as handled by the list.
        return true;
    }

    /**
     * Only my groups can be edited. Rows carry their group and child position as tags; a group
     * row's child position is -1.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // On the public tab the press is not consumed, so nothing can be edited there.
        if (pageIndex != 0) {
            return false;
        }
        Object group = view.getTag(com.quaralia.baidumap.R.id.tag1);
        Object child = view.getTag(com.quaralia.baidumap.R.id.tag2);
        // Rows without both integer tags are ignored and the press is left unconsumed.
        if (group instanceof Integer && child instanceof Integer) {
            presenter.longClickItem((Integer) group, (Integer) child);
            return true;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Pull-to-refresh works only with the list at its top.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // For example, with item 0 at the top but its view at top -12 (partly scrolled off),
        // refresh is disabled; an empty list (first == null) keeps it enabled.
        swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && (first == null || first.getTop() == 0));
    }

    @Override
    public void showContactMembers(List<Map<String, String>> groups, List<List<Map<String, String>>> members) {
        // A result for the tab that is not showing is dropped, so a late load for my groups after
        // switching to public is ignored.
        if (pageIndex == 0) {
            showList(groups, members, false);
        }
    }

    @Override
    public void showContactGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> members) {
        if (pageIndex == 1) {
            showList(groups, members, true);
        }
    }

    /**
     * Moves the tab mark from the old tab to the new one.
     */
    @Override
    public void updateIndex(int oldIndex, int newIndex) {
        // Only newIndex is used; it must be stored before updateTabViews, which reads pageIndex.
        pageIndex = newIndex;
        updateTabViews();
    }

    @Override
    public void stopRefreshing() {
        hideLoading();
        // Guarded because this can be called after the views were unbound and set to null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Public groups have no "add member" row, so every row there is shown as a member.
     */
    public void showList(List<Map<String, String>> groups, List<List<Map<String, String>>> members, boolean isPublic) {
        // A new adapter is built and set for every result instead of updating the old one.
        adapter = new GroupExpandableAdapter(getContext(), groups, members, isPublic);
        elv.setAdapter(adapter);
    }

    public void updateTabViews() {
        int selected = ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.text_blue);
        int normal = ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.black);
        tvMy.setTextColor(pageIndex == 0 ? selected : normal);
        tvPublic.setTextColor(pageIndex == 1 ? selected : normal);
        // New groups are made only among my groups.
        llCreate.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        // Posted so the slider's width is measured before use; e.g. pageIndex 1 with width 300
        // moves it 300 px over 200 ms, and index 0 moves it back to 0.
        viewSlide.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after unbinding, when viewSlide is null.
                if (viewSlide != null) {
                    viewSlide.animate().translationX(pageIndex * viewSlide.getWidth()).setDuration(200).start();
                }
            }
        });
    }
}
