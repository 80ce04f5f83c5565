/*
 * Shows the user's chat groups as two swipeable list pages under a tab bar, with a search bar and,
 * when the ccim feature is on, a new-group button in the nav bar. onCreate sets the layout, builds
 * the views and tabs, then creates the presenter, which reports back through showMemberList and
 * stopRefreshing. Those callbacks do not touch the lists: they post EventBus messages 8888 and
 * 8889, which each ChatGroupListFragment handles. Group change events from the bus are routed to
 * the presenter by onReceiveMsg.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.baidumap.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.contract.RefreshView;
import app.helper.ViewLayouts;
import app.helper.ViewStyles;
import app.home.ui.QuickEnterFragment;
import app.core.util.AppSession;
import app.bridge.dispatch.BridgeDispatcher;
import lib.frame.core.event.EventMessage;
import lib.frame.core.util.device.DensityUtil;
import app.core.context.AppContext;
import androidx.core.content.ContextCompat;
import navbar.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的群组列表
 */
public class ChatGroupActivity extends FrmBaseActivity implements RefreshView {

    /**
     * Shared with the list fragments through getPresenter; assigned only at the end of onCreate.
     */
    public   IChatGroup.IPresenter presenter;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tabSegment)
    public QMUITabSegment  mTabSegment;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.vp_group)
    public ViewPager       vpGroup;
    public ChatGroupPagerAdapter          pagerAdapter;
    /**
     * One fragment per tab title, filled by initTabs; a fragment's index here matches its tab
     * index and its groupPosition.
     */
    public List<Fragment>       fragments = new ArrayList<>();
    public   String[]             groupTitles;
    public   NavigationHelper searchController;

    public static void go(Context context) {
        Intent intent = new Intent(context, ChatGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showMemberList(List<Map<String, String>> memberList, List<List<Map<String, String>>> cnMemberList) {
        // The lists passed in are not forwarded; the empty map only carries the 8888 signal, and
        // each fragment reads its rows from the presenter.
        HashMap<String, Object> hashMap = new HashMap<>();
        // 8888：通知群列表页面数据已加载
        EventMessage message = new EventMessage(8888, hashMap);
        EventBus.getDefault().post(message);
    }

    public void initView() {
        pageControl.initPageStyle();
        pageControl.getNavBar().initStyle();
        initNewGroupButton();

        searchController = new NavigationHelper(pageControl);
        LinearLayout view = (LinearLayout) searchController.rootView.findViewById(R.id.llSearch);
        // The llSearch row gets 20 dp margins on both the start and end sides.
        ViewLayouts.setMarginDp(view, 20, Gravity.START);
        ViewLayouts.setMarginDp(view, 20, Gravity.END);
        ViewStyles.resetDefaults(searchController);
        ViewStyles.setPadding(searchController, ContextCompat.getColor(FrmApplication.getInstance(), com.quaralia.mobileframenew.mshield.shandong.R.color.main_fragment_grey_background), Color.WHITE);
        searchController.searchEdit.setHint(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.search_group_hint));
        // Search is not filtered locally; the bridge is asked to open the ccim search page with
        // method goSearch and type 1, and no callback is given.
        searchController.setOnSearchClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goSearch");
            params.put("type", "1");
            BridgeDispatcher.getInstance().invokeByName(getContext(), "ccim.provider.openNewPage", params, null);
        });
        initTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_chatgroup_fragment);
        setTitle(com.quaralia.mobileframenew.mshield.shandong.R.string.contact_my_group);
        // initView uses the views bound from this layout, so it must follow setLayout; the
        // presenter is created afterwards and receives this activity as its RefreshView.
        initView();
        presenter = new ChatGroupPresenter(pageControl, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Events 8194 and 8195 need an id in their data map, since a missing id throws on
        // toString; type falls back to an empty string. Both go to presenter.onDelete.
        if (8194 == msg.type || 8195 == msg.type) {
            String id = ((Map) msg.data).get("id").toString();
            String type = ((Map) msg.data).containsKey("type") ? ((Map) msg.data).get("type").toString() : "";
            presenter.onDelete(id, type);
        }
        else if (8197 == msg.type || 8198 == msg.type) {
            // Events 8197 and 8198 reach the presenter only when info is a Map; any other value is
            // dropped.
            if ((msg.data.get("info") instanceof Map)) {
                presenter.onCreateSuccess((Map) msg.data.get("info"));
            }
        }
        else if (8196 == msg.type) {
            if ((msg.data.get("info") instanceof Map)) {
                presenter.onUpdate((Map) msg.data.get("info"));
            }
        }
        else if (8448 == msg.type) {
            // A null action becomes an empty string, so only the exact com.qim.im.getAllGroupsDone
            // action reaches the presenter.
            String action = msg.data.get("action") == null ? "" : msg.data.get("action").toString();
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
        else if (3002 == msg.type) {
            // Events 3002 and 8449 both reload everything through presenter.updateData.
            presenter.updateData();
        }
        else if (8449 == msg.type) {
            presenter.updateData();
        }

    }

    public void initNewGroupButton() {

        boolean enable = AppSession.getInstance().isFeatureEnabled("ccim");
        if (enable) {
            // Reuses the nav bar's first right icon slot instead of adding a view;
            // clearColorFilter below removes any tint on it, and its size is fixed at 19 by 18 dp.
            NbImageView newgroupButton = pageControl.getNavBar().getViewHolder().rightIcons[0];
            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
            request.apply(RequestOptions.centerCropTransform());
            request.load(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_nav_btn_newgroup);
            request.into(newgroupButton);
            newgroupButton.clearColorFilter();
            ViewLayouts.setSizeDp(newgroupButton, 19, 18);
            newgroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens group creation with an empty string argument.
                    QuickEnterFragment.openCreateGroup(ChatGroupActivity.this, "");
                }
            });
            newgroupButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefreshing() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // 8889：通知群列表页面结束刷新
        EventMessage message = new EventMessage(8889, hashMap);
        EventBus.getDefault().post(message);
    }

    /**
     * Called by ChatGroupListFragment in onActivityCreated; it returns null before onCreate has
     * assigned the presenter.
     */
    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    public final void initTabs() {
        // Tab 0 is the user's own groups and tab 1 the joined ones; this order must match the
        // groupPosition each fragment gets.
        groupTitles = new String[]{getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_group_my), getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_group_joined)};
        // Despite the names, itemNormal is simply the first tab and itemSelected the second; both
        // use the same two line drawables.
        QMUITabSegment.Tab itemNormal = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.mipmap.segment_bg_line_grey),
                ContextCompat.getDrawable(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_segment_bg_line), groupTitles[0], false);
        QMUITabSegment.Tab itemSelected = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.mipmap.segment_bg_line_grey),
                ContextCompat.getDrawable(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_segment_bg_line), groupTitles[1], false);
        itemNormal.setIconPosition(3);
        itemSelected.setIconPosition(3);
        int space = DensityUtil.dp2px(AppContext.get(), 20.0f);
        mTabSegment.addTab(itemNormal);
        mTabSegment.setPadding(space, 0, space, 0);
        mTabSegment.addTab(itemSelected);
        for (int i = 0; i < groupTitles.length; i++) {
            fragments.add(ChatGroupListFragment.newInstance(i));
        }
        // With two titles the limit is 1, so neither page is destroyed while swiping between them.
        vpGroup.setOffscreenPageLimit(groupTitles.length - 1);
        pagerAdapter = new ChatGroupPagerAdapter(getSupportFragmentManager(), fragments);
        vpGroup.setAdapter(pagerAdapter);
        vpGroup.setCurrentItem(0);

        //不显示指示器
        mTabSegment.setHasIndicator(false);

        //常态文字颜色
        mTabSegment.setDefaultNormalColor(ContextCompat.getColor(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.color.message_tag_type_grey_text));
        // 选中文字颜色
        mTabSegment.setDefaultSelectedColor(ContextCompat.getColor(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.color.login_black_2E3033));
        mTabSegment.setMode(0);
        // 要选中一档后的背景图
        mTabSegment.setIndicatorDrawable(ContextCompat.getDrawable(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_segment_bg_line));

        // On select the badge is hidden and the tab's normal and selected text colors are set
        // again; on unselect only the badge is hidden.
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                mTabSegment.hideSignCountView(index);
                mTabSegment.getTab(index).setTextColor(ContextCompat.getColor(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.color.message_tag_type_grey_text),
                        ContextCompat.getColor(getContext(), com.quaralia.mobileframenew.mshield.shandong.R.color.login_black_2E3033));
            }

            @Override
            public void onTabUnselected(int index) {
                mTabSegment.hideSignCountView(index);
            }

            @Override
            public void onDoubleTap(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }
        });
        // Links tabs and pager last, passing false so titles are not taken from the adapter and
        // the two tabs added above remain.
        mTabSegment.setupWithViewPager(vpGroup, false);
    }
}
