package com.quaralia.app.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;

import app.contract.ContactListView;
import app.frame.base.BaseFragment;

/**
 * Hosts the expandable list, pull-to-refresh and the my/public tabs with the create entry. Views
 * are injected by GroupFragment_ViewBinding.
 */
public class GroupFragment extends BaseFragment implements ContactListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener
{
    /**
     * Bound fields must not be private, because the binding class assigns them directly.
     */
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



}
