/*
 * Drives a message screen with three parts: a grid of pinned entries on top, a list of message
 * modules below, and banners for the IM connection and for a login on another device.
 * onActivityCreated sets the layout, builds the presenter and configures every view, then starts
 * the presenter. From then on, the presenter updates the screen through the MessageView callbacks,
 * and onReceiveMsg either changes the banners itself or hands events on to the presenter. A
 * dropdown opened from the title lets the user pick a message type. The pick is stored as
 * moduleAdapter's sort mode, and both the dropdown and the title tag read it back from there.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.contract.MessageView;
import app.contract.TabsView;
import app.home.ui.QuickEnterFragment;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import app.core.util.StringUtils;
import lib.frame.core.util.device.DensityUtil;
import app.bridge.dispatch.BridgeDispatcher;
import navbar.NavBar;
import navbar.PlaceholderNavBar;
import lib.frm.ui.recycler.ItemSpaceDecoration;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import framework.core.ui.style.ViewStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息页面
 *
 */
@Route(path = "/fragment/mainmessage")
public class MainMessageFragment extends QuickEnterFragment implements MessageView {

    @BindView(R.id.tv_PcState)
    public TextView tvPcState;
    @BindView(R.id.ll_pc_tip)
    public LinearLayout llPcTip;
    @BindView(R.id.ll_pcState)
    public LinearLayout llPcState;
    @BindView(R.id.line_pcState)
    public View linePcState;
    @BindView(R.id.iv_IMState)
    public ImageView ivIMState;
    @BindView(R.id.tv_IMState)
    public TextView tvIMState;
    @BindView(R.id.ll_IMState)
    public LinearLayout llIMState;
    @BindView(R.id.line_IMState)
    public View lineIMState;
    @BindView(R.id.tv_top_tip)
    public TextView tvTopTip;
    @BindView(R.id.rv_top)
    public RecyclerView rvTop;
    @BindView(R.id.rv_module)
    public RecyclerView rvModule;
    @BindView(R.id.customRefreshLayout)
    public CustomRefreshLayout customRefreshLayout;
    /** 主内容区域 */
    @BindView(R.id.ll_main_content)
    public LinearLayout llMainContent;
    /** 状态条容器 */
    @BindView(R.id.fl_status)
    public FrameLayout flStatus;
    @BindView(R.id.rv_message_type)
    public RecyclerView rvMessageType;
    @BindView(R.id.cv_message_type)
    public CardView cvMessageType;
    @BindView(R.id.fl_message_type)
    public FrameLayout flMessageType;
    /**
     * These key names are read both from the JSON in showDetail and from event data in the 3001
     * branch of onReceiveMsg, so both paths depend on the same names.
     */
    public String stateKey = "state";
    public String deviceKey = "devicestring";
    public String muteNotiKey = "mutmobilenoti";
    /**
     * Created once, on the first call to initMessageTypeList, and reused after that.
     */
    public RecyclerView.Adapter<TagViewHolder> messageTypeAdapter;
    /**
     * Loaded in applyNavBarColor. showRefresh and showIMRelogging start it on ivIMState, and
     * showIMError clears it, so those three must not run before applyNavBarColor.
     */
    public Animation loadingAnimation;
    /**
     * Read and then cleared in updateOnResume, so only the first resume skips the IM refresh.
     */
    public boolean isFirstResume = true;
    /**
     * Built in initMessageTypeTag and placed beside the title. selectMessageType rewrites its text
     * and hides it while type 0 is selected.
     */
    public TextView messageTypeTag;

    /**
     * moduleAdapter also holds the current sort mode, which the dropdown, the title tag and
     * selectMessageType all read.
     */
    public MainMessageAdapter moduleAdapter;
    public MainMessageTopAdapter topAdapter;
    public IMainMessage.IPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The EventBus registration made here is undone in onDestroyView.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.wpl_message_fragment);
        // The presenter must exist before applyNavBarColor, because initMessageTypeTag and the
        // refresh listener call it. start runs last, so its callbacks reach views that are already
        // set up.
        presenter = new MainMessagePresenter(frameHandle, this);
        applyNavBarColor();
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Unregistering before the presenter is destroyed means no further events reach a
        // presenter that has been torn down.
        presenter.onDestroy();
    }

    @Override
    public void applyNavBarColor() {
        // The order here matters: recycler views first, then the title tag, because
        // initMessageTypeTag reads moduleAdapter's sort mode.
        super.applyNavBarColor();
        // 设置标题，并创建状态条
        bindUserInfo();
        setTitle(getString(R.string.tab_message));

        // 添加动态状态条容器
        PlaceholderNavBar navBar = new PlaceholderNavBar(frameHandle, flStatus, llMainContent);
        // showMessages later calls showStatus and hideStatus on this status control to show or
        // hide the empty-list placeholder.
        frameHandle.setStatusControl(navBar);

        // flMessageType's visibility is the open or closed state of the dropdown. Tapping the
        // frame runs toggleMessageType, so a tap on it closes an open dropdown.
        flMessageType.setOnClickListener((v) -> {
            toggleMessageType();
        });
        initRecyclerViews();
        initMessageTypeTag();
        customRefreshLayout.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background));
        // Pull-to-refresh reloads the tip counts and the head photo. The spinner stops only when
        // showError calls finishRefresh.
        customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.updateTipMsg();
            presenter.updateHeadPhoto(true);
        });
        // IM 状态的加载动画
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), com.quaralia.baidumap.R.anim.frm_loading_animation);
    }

    @Override
    public void setTitle(String title) {
        // The title goes into the nav bar's title view, which is the same view initMessageTypeTag
        // uses as the anchor for the tag.
        styleTitleView(frameHandle.getNavBarControl().getViewHolder().titleText, title);
    }

    @Override
    public void showLoading() {
        // Only redraws both lists with the data they already hold; nothing is loaded here.
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // Hides the IM banner and asks the presenter for fresh IM and PC states. This is the same
        // work as the 3002 event.
        refreshIMState();
        presenter.getPCStatus();
    }

    @Override
    public void hideLoading() {
        // Shows the IM error banner.
        showIMError();
    }

    @Override
    public void showError() {
        // The null check covers calls that arrive after unbind has cleared the field.
        if (customRefreshLayout != null) {
            customRefreshLayout.finishRefresh();
        }
    }

    public void initRecyclerViews() {
        // One listener serves both adapters. The item is looked up in whichever adapter fired the
        // click, and nothing happens if that adapter yields no item.
        OnItemClickListener itemClickListener = (adapter, view, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = ((BaseMainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onClickMessageItem(item);
            }
        };
        // Only rvModule gets this listener; the pinned grid has no long-press action.
        OnItemLongClickListener itemLongClickListener = (adapter, view, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = ((MainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onLongClickMessageItem(item);
            }
        };
        // Each adapter fills its own list in place, so the two never share one.
        List<Map<String, Object>> data = new ArrayList<>();
        topAdapter = new MainMessageTopAdapter(data);
        // The limit of 5 matches the 5-column grid set a few lines below.
        topAdapter.setMaxVisibleCount(5);
        topAdapter.setClickListener(itemClickListener);
        rvTop.setAdapter(topAdapter);
        rvTop.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvTop.setHasFixedSize(true);
        // Both lists have nested scrolling turned off and declare a fixed size, so changes to
        // their content do not force a relayout of the RecyclerView itself.
        rvTop.setNestedScrollingEnabled(false);
        moduleAdapter = new MainMessageAdapter(new ArrayList<>());
        moduleAdapter.setClickListener(itemClickListener);
        moduleAdapter.setLongClickListener(itemLongClickListener);
        rvModule.setAdapter(moduleAdapter);
        rvModule.setLayoutManager(new LinearLayoutManager(getContext()));
        rvModule.setHasFixedSize(true);
        rvModule.setNestedScrollingEnabled(false);
        // With change animations off and zero durations, notifyDataSetChanged, removeItem and
        // refreshItem show up at once instead of fading or sliding. Each list gets its own
        // animator, because a RecyclerView owns its animator.
        DefaultItemAnimator topAnimator = new DefaultItemAnimator();
        topAnimator.setSupportsChangeAnimations(false);
        topAnimator.setChangeDuration(0L);
        topAnimator.setRemoveDuration(0L);
        topAnimator.setMoveDuration(0L);
        rvTop.setItemAnimator(topAnimator);
        rvTop.addItemDecoration(new ItemSpaceDecoration());
        DefaultItemAnimator moduleAnimator = new DefaultItemAnimator();
        moduleAnimator.setSupportsChangeAnimations(false);
        moduleAnimator.setChangeDuration(0L);
        moduleAnimator.setRemoveDuration(0L);
        moduleAnimator.setMoveDuration(0L);
        rvModule.setItemAnimator(moduleAnimator);
        rvModule.addItemDecoration(new ItemSpaceDecoration());
    }

    /**
     * 刷新IM状态
     */
    public void refreshIMState() {
        // The banner stays hidden until the presenter calls showRefresh or hideLoading, or the
        // user's relogin runs showIMRelogging.
        llIMState.setVisibility(View.GONE);
        lineIMState.setVisibility(View.GONE);
        presenter.updateIMMsg();
    }

    /**
     * 显示IM错误状态
     */
    public void showIMError() {
        // The animation and the gray filter left by the loading states are cleared before the
        // error icon is shown, so the error icon neither spins nor appears tinted.
        ivIMState.clearAnimation();
        ivIMState.setImageResource(R.mipmap.img_im_status_error);
        ivIMState.clearColorFilter();
        tvIMState.setText(R.string.ccim_login_error);
        llIMState.setVisibility(View.VISIBLE);
        lineIMState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList(List<Map<String, Object>> middleapps) {
        if (topAdapter != null) {
            // The size is read before setItems, and it decides whether the grid is visible at all.
            updateTopVisibility(middleapps.size());
            topAdapter.setItems(middleapps, false);
            topAdapter.notifyDataSetChanged();
        }
    }

    public void updateTopVisibility(int size) {
        // The tip text is hidden in every case; only the grid's visibility depends on size. For
        // example, size 0 hides rvTop and size 3 shows it.
        tvTopTip.setVisibility(View.GONE);
        if (size == 0) {
            rvTop.setVisibility(View.GONE);
        } else {
            rvTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessageItem(Map<String, Object> messageItem, boolean isTop) {
        if (topAdapter != null) {
            // Visibility is worked out from the adapter's list after the update. For example,
            // unpinning the last entry leaves size 0, which hides the grid.
            topAdapter.updateItem(messageItem, isTop);
            updateTopVisibility(topAdapter.getItems().size());
        }
    }

    @Override
    public void showItem(Map<String, Object> item) {
        if (moduleAdapter != null) {
            // After any single-item change, the total from presenter.getTips is sent to the host
            // activity. showPreview does the same after removing an item.
            moduleAdapter.refreshItem(item);
            notifyTips(presenter.getTips());
        }
    }

    @Override
    public void showPreview(Map<String, Object> messageItem) {
        if (moduleAdapter != null) {
            moduleAdapter.removeItem(messageItem);
            notifyTips(presenter.getTips());
        }
    }

    @Override
    public void showMessages(List<Map<String, Object>> data) {
        if (moduleAdapter != null) {
            // An empty list shows the placeholder image and text in flStatus, and leaves
            // moduleAdapter's items as they were. A non-empty list hides the placeholder and
            // replaces the adapter's items.
            if (data.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = flStatus.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // The placeholder is shifted below the PC tip by the tip's measured height.
                    // That height is 0 if the tip has not been laid out yet.
                    marginLayoutParams.topMargin = llPcTip.getHeight();
                }
                frameHandle.getStatusControl().showStatus(R.mipmap.img_msg_none_bg, AppContext.getContext().getString(R.string.msg_empty));
            } else {
                frameHandle.getStatusControl().hideStatus();
                moduleAdapter.setItems(data);
                moduleAdapter.notifyDataSetChanged();
            }
            // The tip total is sent in both branches.
            notifyTips(presenter.getTips());
        }
    }

    public void showPcState(String device, String online, String muteState) {
        // Only the exact lowercase values "mac" and "web" are capitalised; any other device string
        // is shown unchanged.
        if ("mac".equals(device)) {
            device = "Mac";
        }
        if ("web".equals(device)) {
            device = "Web";
        }
        // The three parts are joined with spaces. For example, ("web", L, "") gives "Web L " with
        // a trailing space, and a mute part such as ",N" gives "Web L ,N".
        tvPcState.setText(device + " " + online + " " + muteState);
        llPcState.setVisibility(View.VISIBLE);
        linePcState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetail(JsonObject obj) {
        String online = getString(R.string.ccim_login_pc);
        String state = obj.get(stateKey).getAsString();
        String device = obj.get(deviceKey).getAsString();
        String mutmobilenoti = obj.get(muteNotiKey).getAsString();
        // A mutmobilenoti of "0" adds a comma and the notify string; any other value adds nothing.
        String muteState = TextUtils.equals(mutmobilenoti, "0") ? "," + getString(R.string.ccim_mobile_notify) : "";

        // Only a state of exactly "1" shows the banner; any other value hides it.
        if (TextUtils.equals(state, "1")) {
            showPcState(device, online, muteState);
        } else {
            hidePcState();
        }
    }

    @Override
    public void showQuickStart(List<QuickBean> list) {
        // A null list is ignored and leaves the current quick-entry icons as they are.
        if (list == null) {
            return;
        }
        showQuickEnterIcons(list);
    }

    public void hidePcState() {
        llPcState.setVisibility(View.GONE);
        linePcState.setVisibility(View.GONE);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so each branch can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(EventMessage msg) {
        super.onReceiveMsg(msg);
        // Events handled here never reach presenter.dealReceivedMessage; only types not matched
        // below fall through to it.
        if (4097 == msg.type) {
            if (msg.data != null) {
                // String.valueOf turns a missing "android" entry into "null", so such an event
                // takes the else branch.
                if (TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/mainmessage")) {

                    //判断值来修改状态栏字体颜色
                    int bartxtcolor = StringUtils.toIntWithDefault(msg.data.get("bartxtcolor"), 0);
                    // A nonzero bartxtcolor passes true and zero passes false. A missing or
                    // unparsable value falls back to 0 and so passes false.
                    frameHandle.setStatusBarTextMode(bartxtcolor != 0 ? true : false);
                } else {
                    // 切换到其他页面时，隐藏消息类型选择窗
                    if (flMessageType != null && flMessageType.getVisibility() == View.VISIBLE) {
                        // The dropdown is closed without animation. The arrow icon is still reset
                        // to 0 degrees.
                        hideMessageType(false);
                    }
                }
            }
        } else if (16642 == msg.type) {
            View view = MainMessageFragment.this.getView();
            if (view != null) {
                // The work is posted to the view's message queue, so it runs after the current
                // event. It is skipped when the fragment has no view.
                view.post(() -> presenter.updateAppQuickStart());
            }
        } else if (3001 == msg.type) {//PC 端在线状态变化
            // This follows the same rule as showDetail: only a state of "1" shows the banner, and
            // a mute value of "0" adds the notify string. Here the values come from the event map
            // through toString.
            if (msg.data != null && TextUtils.equals(String.valueOf(msg.data.get(stateKey)), "1")) {
                String mutmobilenoti = msg.data.get(muteNotiKey).toString();
                String muteState = "0".equals(mutmobilenoti) ? "," + getString(R.string.ccim_mobile_notify) : "";
                showPcState(msg.data.get(deviceKey).toString(), getString(R.string.ccim_login_pc), muteState);
            } else {
                hidePcState();
            }
        } else if (3002 == msg.type) {
            // Same work as showEmpty.
            refreshIMState();
            presenter.getPCStatus();
        } else if (3003 == msg.type) {
            showIMError();
        } else if (24577 == msg.type) {
            presenter.onImAuthChange();
        } else {
            presenter.dealReceivedMessage(msg);
        }
    }

    public void notifyTips(int total) {
        // The total is passed only when the presenter exists and the host activity implements
        // TabsView; otherwise it is dropped.
        if (presenter != null && getActivity() instanceof TabsView) {
            ((TabsView) getActivity()).addFragment(this, total);
        }
    }

    @OnClick({R.id.ll_pcState})
    public void goLogOutPc() {
        // The single entry names the method for the bridge call "ccim.provider.openNewPage".
        // MainMessageFragment_ViewBinding wires this to clicks on ll_pcState.
        Map<String, String> map = new HashMap<>(1);
        map.put("method", "goLogoutPC");
        BridgeDispatcher.getInstance().invokeByName(getContext(),
                "ccim.provider.openNewPage",
                map,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                    }
                });
    }

    @OnClick({R.id.ll_IMState})
    public void reLoginIM() {
        // The loading banner is shown before the login request, so the user sees feedback at once.
        showIMRelogging();
        presenter.loginIM();
    }

    public void showIMRelogging() {
        // Same visuals as showRefresh, with relogin text. The gray filter tints the loading icon
        // until showIMError clears it.
        ivIMState.startAnimation(loadingAnimation);
        ivIMState.setImageResource(com.quaralia.baidumap.R.mipmap.img_loading_footer);
        ivIMState.setColorFilter(Color.GRAY);
        tvIMState.setText(R.string.ccim_relogin);
        llIMState.setVisibility(View.VISIBLE);
        lineIMState.setVisibility(View.VISIBLE);
    }

    @Override public void onResume() {
        super.onResume();
        // Every resume, including the first, reloads the tips and the head photo through
        // updateOnResume.
        updateOnResume();
    }

    @Override
    public void showRefresh() {
        // Same visuals as showIMRelogging, with the login text instead of the relogin text.
        ivIMState.startAnimation(loadingAnimation);
        ivIMState.setImageResource(com.quaralia.baidumap.R.mipmap.img_loading_footer);
        ivIMState.setColorFilter(Color.GRAY);
        tvIMState.setText(R.string.ccim_login);
        llIMState.setVisibility(View.VISIBLE);
        lineIMState.setVisibility(View.VISIBLE);
    }

    public final void updateOnResume() {
        presenter.updateTipMsg();

        // 首次 resume 时不调用 updateIMMsg
        if (!isFirstResume) {
            presenter.updateIMMsg();
        }
        // Cleared after the check, so the second and every later resume also call updateIMMsg.
        isFirstResume = false;

        presenter.updateHeadPhoto(true);
    }

    public void hideMessageType(boolean animate) {
        // The animated path fades the card from 1 through 0.7 to 0 and slides it up 100 px over
        // 200 ms. The frame becomes INVISIBLE only when the animation ends, so it stays VISIBLE
        // until then.
        if (animate) {
            AnimatorSet tagSet = new AnimatorSet();
            tagSet.playTogether(
                    ObjectAnimator.ofFloat(cvMessageType, "alpha", 1.0f, 0.7f, 0.0f),
                    ObjectAnimator.ofFloat(cvMessageType, "translationY", 0, -100));

            tagSet.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    flMessageType.setVisibility(View.INVISIBLE);
                }
            });
            tagSet.setDuration(200).start();
        }
        else {
            // Alpha is also set to 0 so the next open starts its fade from transparent.
            flMessageType.setVisibility(View.INVISIBLE);
            cvMessageType.setAlpha(0);
        }
        ImageView navBarRight = getNavBar().arrowIcon;
        // The arrow is reset at once in both paths, even while the fade is still running.
        navBarRight.setRotation(0);
    }

    public void toggleMessageType() {
        if (flMessageType.getVisibility() == View.VISIBLE) {
            hideMessageType(true);
        }
        else {
            ImageView navBarRight = getNavBar().arrowIcon;
            // The frame is made visible before the animation starts, so the card's fade-in from
            // alpha 0 and the slide down from -100 px can be seen. The arrow turns 180 degrees to
            // show the open state.
            flMessageType.setVisibility(View.VISIBLE);
            navBarRight.setRotation(180);
            AnimatorSet tagSet = new AnimatorSet();
            tagSet.playTogether(
                    ObjectAnimator.ofFloat(cvMessageType, "alpha", 0.0f, 0.7f, 1.0f),
                    ObjectAnimator.ofFloat(cvMessageType, "translationY", -100, 0));
            tagSet.setDuration(200).start();
        }
    }

    public void selectMessageType(Pair<Integer, String> messageType) {
        // This is called from a tapped item while the dropdown is open, so the toggle closes it.
        // Picking the current mode closes the dropdown and changes nothing else.
        toggleMessageType();
        if (moduleAdapter.getSortMode() == messageType.first) {
            return;
        }
        int type = messageType.first;
        String tagText = messageType.second;
        messageTypeTag.setText(tagText);
        // Type 0 hides the title tag and any other type shows it. For example, picking (2, "X")
        // while mode 0 is set sets the tag to "X", shows it and sets sort mode 2.
        if (messageType.first == 0) {
            messageTypeTag.setVisibility(View.GONE);
        }
        else {
            messageTypeTag.setVisibility(View.VISIBLE);
        }

        // The dropdown is redrawn so its highlight moves to the new mode, which onBindViewHolder
        // compares against getSortMode.
        messageTypeAdapter.notifyDataSetChanged();
        moduleAdapter.setSortMode(type);
        moduleAdapter.notifyDataSetChanged();
    }

    public void initMessageTypeList() {
        // The adapter is built and attached only once; every call, first or later, ends by
        // toggling the dropdown open or closed.
        if (messageTypeAdapter == null) {
            messageTypeAdapter = new RecyclerView.Adapter<TagViewHolder>() {
                @NonNull
                @Override
                public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_tag, parent, false);
                    // Each tag is 24 dp by 73 dp, centered inside a full-width frame with 15.5 dp
                    // of top padding.
                    int height = DensityUtil.dp2px(context, 24);
                    int width = DensityUtil.dp2px(context, 73);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                    lp.gravity = Gravity.CENTER;

                    FrameLayout container = new FrmFrameLayout(context);
                    int top = DensityUtil.dp2px(context, 15.5f);
                    container.setPadding(0, top, 0, 0);
                    container.addView(view, lp);

                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(layoutParams);
                    TagViewHolder tagViewHolder = new TagViewHolder(container);

                    GradientDrawable drawable = ViewStyler.getGradientDrawable(tagViewHolder.tagButton);
                    if (drawable != null) {
                        // A corner radius equal to the height gives the button fully rounded ends.
                        drawable.setCornerRadius(height);
                    }
                    return tagViewHolder;
                }

                @Override
                public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {

                    // The type list is fetched from the presenter at bind time. The row whose
                    // first value equals the current sort mode gets blue text and background;
                    // every other row is grey.
                    List<Pair<Integer, String>> types = presenter.getMessageTypes();
                    holder.tagButton.setText(types.get(position).second);
                    if (types.get(position).first == moduleAdapter.getSortMode()) {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_text));
                        ViewStyler.setGradientColor(holder.tagButton, ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_blue_bg));
                    }
                    else {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_grey_text));
                        ViewStyler.setGradientColor(holder.tagButton, ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_grey_bg));
                    }
                    holder.tagButton.setTextSize(14);
                    // The click uses the list and the position captured when the row was bound.
                    holder.tagButton.setOnClickListener((v) -> {
                        Pair<Integer, String> pair = types.get(position);
                        selectMessageType(pair);
                    });
                }

                @Override
                public int getItemCount() {
                    // The count is read from the presenter on every call, so it follows the
                    // presenter's current list.
                    return presenter.getMessageTypes().size();
                }
            };
            rvMessageType.setAdapter(messageTypeAdapter);
        }
        toggleMessageType();
    }

    /**
     * 初始化消息类型标签
     */
    public void initMessageTypeTag() {
        NavBar.ToolbarViewHolder holder = getNavBar();
        // The tag's initial text comes from the pair for the current sort mode. The tag starts
        // hidden, whatever that mode is.
        Pair<Integer, String> sortModePair = presenter.getTypePair(moduleAdapter.getSortMode());
        messageTypeTag = new TextView(getContext());
        messageTypeTag.setId(R.id.qbtn_tag);
        messageTypeTag.setText(sortModePair.second);
        messageTypeTag.setTextSize(12);
        messageTypeTag.setVisibility(View.GONE);
        messageTypeTag.setGravity(Gravity.CENTER);
        messageTypeTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
        messageTypeTag.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_blue_text));
        // 将标签手动添加到标题右侧
        if (holder.titleLayout instanceof ViewParent) {
            RelativeLayout parent = (RelativeLayout) holder.titleLayout;
            // If the title layout's first child is a RelativeLayout, the tag goes into that child.
            // RIGHT_OF resolves only against a sibling in the same RelativeLayout, so the tag has
            // to sit beside titleText.
            if (parent.getChildCount() >= 1) {
                View child = parent.getChildAt(0);
                if (child instanceof RelativeLayout) {
                    parent = (RelativeLayout) child;
                }
            }
            int id = holder.titleText.getId();
            int px = DensityUtil.dp2px(parent.getContext(), 10);
            // With px equal to 10 dp, the tag is 40 dp by 20 dp with a 10 dp left margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(4 * px, 2 * px);
            params.addRule(RelativeLayout.RIGHT_OF, id);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = px;
            parent.addView(messageTypeTag, params);
        }
        // The tag's id, qbtn_tag, is passed to setPulldownAnchor.
        setPulldownAnchor(messageTypeTag.getId());
        // The tag, the arrow and the title all open or close the dropdown through the same call.
        messageTypeTag.setOnClickListener((v) -> {
            initMessageTypeList();
        });
        holder.arrowIcon.setOnClickListener((v) -> {
            initMessageTypeList();
        });
        holder.titleText.setOnClickListener((v) -> {
            initMessageTypeList();
        });
    }

    /**
     * Holds a round button found by qbtn_tag inside the frame built in onCreateViewHolder.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public QMUIRoundButton tagButton;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagButton = itemView.findViewById(R.id.qbtn_tag);
        }
    }

}
