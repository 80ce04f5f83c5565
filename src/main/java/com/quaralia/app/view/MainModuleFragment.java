/*
 * Builds the home page as a vertical stack of cards inside a pull-to-refresh scroll view, and
 * keeps it in step with a presenter that it creates in onActivityCreated. The presenter pushes
 * card lists back through setCards, updateCards, refreshChangedCards and showApplicationCards.
 * Each card view carries its CardDetailBean as a view tag, and later passes use that tag to find
 * and reuse cards. Web cards are counted as they are built, and EventBus messages with what 24592
 * are counted against that number before the loading state ends. A drop-down child fragment
 * switches the portal, and card, banner and grid clicks go to PageNavigator.
 */
package com.quaralia.app.view;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.contract.HomeCardView;
import app.helper.PageNavigator;
import app.home.ui.QuickEnterFragment;
import lib.frame.core.event.EventMessage;
import app.core.util.StringUtils;
import lib.frame.core.util.device.DensityUtil;
import navbar.NavBar;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.presenter.MainModulePresenter;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页模板
 */
@Route(path = "/fragment/mainmodule")
public class MainModuleFragment extends QuickEnterFragment implements HomeCardView {

    @BindView(R.id.ll_card_container)
    public LinearLayout llCardContainer;
    @BindView(com.quaralia.baidumap.R.id.ll_container)
    public LinearLayout llContainer;
    @BindView(R.id.nsv)
    public NestedScrollView nsv;
    @BindView(R.id.custom_refresh_layout)
    public CustomRefreshLayout customRefreshLayout;
    @BindView(R.id.fl_status)
    public FrameLayout flStatus;
    @BindView(R.id.ll_edit_card)
    public LinearLayout llEditCard;

    /**
     * Created in onActivityCreated before applyNavBarColor, which hands it to the portal drawer at
     * once; handlers such as onResume and setCardMargins use it without a null check, so they rely
     * on that order.
     */
    public IMainModule.IPresenter presenter;
    /**
     * Read from the "tabguid" argument; stays null when the fragment has no arguments and is
     * passed to the presenter as it is.
     */
    public String tabGuid;

    public FrameLayout portalLayout;

    /**
     * 标题栏的标题
     */
    public TextView titleView;
    /**
     * Assigned in applyNavBarColor after initPortalChangeFragment has set its click listener; that
     * listener reads this field only when clicked, so the field is set by then.
     */
    public ChangePortalFragment changePortalFragment;

    /**
     * 已经加载完成的卡片数
     */
    public int loadedCount = 0;
    /**
     * 网页卡片总数
     */
    public int webCardCount = 0;

    @Override
    public void initQuickStart(List<QuickBean> list) {
    }


    @Override
    public void updateQuickStart(List<QuickBean> list) {
        // A null list leaves the current quick-entry icons as they are.
        if (list == null) {
            return;
        }
        showQuickEnterIcons(list);
    }

    @Override
    public void onPortalLoaded() {
        FrameLayout portalLayout = this.portalLayout;
        // After a portal load, hides portalLayout if one is set, then has the drawer reload its
        // portal list and close.
        if (null != portalLayout) {
            portalLayout.setVisibility(View.GONE);
        }
        ChangePortalFragment changePortalFragment = this.changePortalFragment;
        if (null != changePortalFragment) {
            changePortalFragment.refreshPortals();
            changePortalFragment.setDrawerShown(false);
        }
    }

    /**
     * Builds one card for the bean, styles its header, appends it to the end of llCardContainer
     * and tags it with the bean. The type is chosen in this order: banner with a non-empty banner
     * list, application card with a non-empty app list, any of the four web card kinds, otherwise
     * a bare CardView. For example, an application card whose list is empty falls through to the
     * web checks and, if none match, gets a plain CardView.
     */
    public void addCardView(CardDetailBean cardDetailBean, boolean isFirstCard) {

        View cardView;
        List<BannerBean> bannerbeans = cardDetailBean.getBannerlist();
        List<ApplicationBean> applicationlist = cardDetailBean.getApplicationlist();

        if (cardDetailBean.isBannerCard() && bannerbeans != null && bannerbeans.size() > 0) {
            BannerCardView bannerCardView = createBannerCard(bannerbeans);
            // Banner cards show no header row.
            bannerCardView.getHeaderViewHolder().setVisibility(View.GONE);
            cardView = bannerCardView;
        } else if (cardDetailBean.isApplicationCard() && applicationlist != null && !applicationlist.isEmpty()) {
            cardView = createGridCard(applicationlist);
        } else if (cardDetailBean.isNormalWebCard() ||
                cardDetailBean.isFoldableWebCard() ||
                cardDetailBean.isCustomWebCard() ||
                cardDetailBean.isMiniH5Card()) {
            cardView = createWebCard(cardDetailBean);
        } else {
            cardView = new CardView(getContext());
        }

        CardView cardViewObject = (CardView) cardView;
        cardViewObject.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardViewObject.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        cardViewObject.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardViewObject.setHeadBtnRight2Text(cardDetailBean.getRighttitle());

        QMUIRoundButton leftBtn = cardViewObject.getHeaderViewHolder().leftButton;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; the catch
        // keeps the button's default color so the card is still built.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                leftBtn.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Size is in sp, with 12 passed as the fallback value to toIntWithDefault.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.toIntWithDefault(cardDetailBean.getLefttitlesize(), 12));

        QMUIRoundButton rightBtn = cardViewObject.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                rightBtn.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.toIntWithDefault(cardDetailBean.getRighttitlesize(), 12));

        // createWebCard sizes the web area from this same default height.
        cardViewObject.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());
        /*将cardView添加到ll_card_container，并设置宽高*/
        llCardContainer.addView(cardView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /*单独提一个方法出来是因为有个更新卡片的操作需要用到*/
        setCardMargins(cardViewObject, cardDetailBean, isFirstCard);
        cardViewObject.setCardRadius(cardDetailBean.getRadiusPxValue());
        cardViewObject.setCardBackgroundColor(cardDetailBean.getBackgroundColor());

        // The right text button and the right icon both open the card's right-corner entrance.
        cardViewObject.setOnClickRightBtnListener(v -> onRightCornerClick(cardDetailBean));

        cardViewObject.setOnClickRightIvListener(v -> onRightCornerClick(cardDetailBean));

        // EPH5 app ids this card refers to get their URL template function as soon as the card is
        // built.
        registerEpth5Templates(cardDetailBean);

        // Only a GridCardView gets its grid banner set up.
        if (cardViewObject instanceof GridCardView) {
            ((GridCardView) cardViewObject).setupGridBanner();
        }

        // onResume and showApplicationCards read the bean back through this tag, and children without it are
        // skipped there.
        cardViewObject.setTag(R.id.card_view_details,cardDetailBean);
    }

    @Override
    public void setTitle(int titleID) {
        setTitle(getResources().getString(titleID));
    }

    @Override
    public void setTitle(String title) {
        // The title view is looked up from the home activity on each call and kept in titleView,
        // which the 24592 handler and showEmptyView later make clickable.
        titleView = appHandle.getHomeActivity().getNavBarHolder().titleText;

        styleTitleView(titleView, title);
    }

    @Override
    public void applyNavBarColor() {
        // Besides the nav bar color, this wires the user info, title, portal drawer and
        // pull-to-refresh; setPresenter below reads the presenter field right away, so the field
        // must already be set.
        super.applyNavBarColor();

        bindUserInfo();
        setTitle(com.tencent.jg.R.string.app_name);
        initPortalChangeFragment();

        // A pull reloads both the quick-entry list and the cards of the portal currently selected
        // in the presenter.
        customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
        });

        // 下拉面板功能 开始
        changePortalFragment = new ChangePortalFragment();
        changePortalFragment.setPresenter(presenter);
        // 面板展开时箭头图标旋转
        changePortalFragment.setDrawerListener(show -> getBinding().arrowIcon.setRotation(show ? 180 : 0));

        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only one drawer fragment stays
        // there if this runs again.
        transaction.replace(R.id.rl_protal_change_container, changePortalFragment);
        transaction.commit();

        changePortalFragment.setDrawerShown(false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView; onReceiveMsg gets events only between these
        // two points.
        EventBus.getDefault().register(this);
        setLayout(R.layout.wpl_module_fragment);

        Bundle arguments = getArguments();
        if (arguments != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        presenter = new MainModulePresenter(appHandle, this, tabGuid);
        applyNavBarColor();

        // start() comes after the views, title, drawer and refresh listener are wired.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                break;
            // 3 is the request code goEditCardActivity passes to the edit screen; on RESULT_OK the
            // presenter is asked to refresh the cards if they changed.
            case 3:
                presenter.refreshCardIfChange();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before appHandle is dropped and the presenter ends, so later events do not
        // reach the cleared state.
        EventBus.getDefault().unregister(this);
        if (null != appHandle) {
            appHandle = null;
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage result) {
        super.onReceiveMsg(result);
        switch (result.what) {
            // The event names a route under "android". Only when it names this fragment's route
            // does bartxtcolor set the status bar: non-zero makes it dark, and 0, which is also
            // the fallback passed in, makes it not dark.
            case 4097:
                Map<String, Object> data = result.data;
                if (data == null) {
                    break;
                }
                // String.valueOf on a missing key gives "null", which never matches the route.
                String android = String.valueOf(data.get("android"));
                if (TextUtils.equals(android, "/fragment/mainmodule")) {
                    int barTxtColor = StringUtils.toIntWithDefault(result.data.get("bartxtcolor"), 0);
                    appHandle.setStatusBarDark(barTxtColor != 0);
                }
                break;
            case 16642:
            case 24577:
                // The quick-entry update is posted to the root view's queue and skipped when the
                // view no longer exists.
                View rootView = getView();
                if (null != rootView) {
                    rootView.post(() -> presenter.updateAppQuickStart());
                }
                break;
            // Each message counts one loaded web card. With webCardCount 3, the first two messages
            // only raise loadedCount to 1 and 2. The third reaches 3, which ends loading, makes
            // the title clickable, re-enables pull-to-refresh and resets loadedCount to 0 for the
            // next load. When notifyCardsLoaded posts with webCardCount 0, the first message ends
            // loading at once.
            case 24592:
                loadedCount++;
                if (loadedCount < webCardCount) {
                    break;
                }
                hideLoading();
                titleView.setClickable(true);
                customRefreshLayout.setEnableRefresh(true);
                loadedCount = 0;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, collects the beans of the application cards now shown, in container
        // order, and asks the presenter to refresh them; the list it passes may be empty.
        int count = llCardContainer.getChildCount();
        List<CardDetailBean> applicationCardBeans = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View cardView = llCardContainer.getChildAt(i);
            Object o = cardView.getTag(R.id.card_view_details);
            if (o instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) o;
                if (cardDetailBean.isApplicationCard()) {
                    applicationCardBeans.add(cardDetailBean);
                }
            }
        }
        presenter.refreshApplicationCards(applicationCardBeans);
    }

    @Override
    public void showEmptyView(boolean refreshing) {
        // true clears loading, hides the edit-card row and adds the status fragment routed with
        // status 2 into fl_status; false only hides fl_status.
        if (refreshing) {
            titleView.setClickable(true);
            customRefreshLayout.setEnableRefresh(true);
            hideLoading();
            onCardsLoaded(false);
            Fragment fragment = (Fragment) PageRouter.getsInstance()
                    .build("/fragment/mainstatus")
                    .withInt("status", 2)
                    .navigation();
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_status, fragment);
            flStatus.setVisibility(View.VISIBLE);
            transaction.commit();
        } else {
            flStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardsLoaded(boolean isLoading) {
        // true shows the edit-card row and false hides it.
        llEditCard.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also ends any running pull, and stopRefreshing turns pull-to-refresh off.
        stopRefreshing();
    }

    /**
     * 重新加载全部卡片
     */
    @Override
    public void setCards(List<CardDetailBean> models) {
        // Counting restarts at zero so that 24592 messages are compared only against this card
        // set. The container is then rebuilt in list order, and only index 0 is treated as the
        // first card for margins.
        resetWebCardCount();
        llCardContainer.removeAllViews();

        int cardSize = models.size();
        for (int i = 0; i < cardSize; i++) {
            CardDetailBean cardDetailBean = models.get(i);
            countWebCard(cardDetailBean);
            addCardView(cardDetailBean, i == 0);
        }

        // With no web cards in the list, nothing else would end the loading state, so
        // notifyCardsLoaded posts the message itself.
        notifyCardsLoaded();
    }

    /**
     * 刷新应用列表类型的卡片，不刷新其它类型的卡片
     */
    @Override
    public void showApplicationCards(List<CardDetailBean> models) {
        // Matches each tagged card to the incoming beans by rowguid. A match that is a
        // GridCardView gets the new bean as its tag and the new app list; matches of other view
        // types and unmatched cards are left unchanged.
        int count = llCardContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View cardView = llCardContainer.getChildAt(i);
            Object o = cardView.getTag(R.id.card_view_details);
            if (!(o instanceof CardDetailBean)) {
                continue;
            }
            CardDetailBean cardDetailBean = (CardDetailBean) o;
            String cardGuid = cardDetailBean.getRowguid();
            /*如果是应用卡片，刷新应用*/
            for (CardDetailBean detailBean : models) {
                if (TextUtils.equals(cardGuid, detailBean.getRowguid()) && cardView instanceof GridCardView) {
                    cardView.setTag(R.id.card_view_details, detailBean);
                    ((GridCardView) cardView).resetAppBeans(detailBean.getApplicationlist());
                }
            }
        }
    }

    /**
     * Reorders the cards after an edit without rebuilding the ones that can be kept. Every child
     * is detached and kept in originViews at its old index, and sortedIndexArray maps each new
     * position i to an old index. For example, with three old cards and a mapping of 0→2 and 1→0
     * for two beans, old card 2 comes first, old card 0 comes second, and old card 1 is dropped.
     * Reused cards keep their old content and tag, and only their margins follow the new bean.
     */
    @Override
    public void refreshChangedCards(SparseIntArray sortedIndexArray, List<CardDetailBean> models) {
        /*原有view的个数*/
        int cardViewCount = llCardContainer.getChildCount();
        View[] originViews = new View[cardViewCount];
        // Removing from the end keeps the indexes of the children not yet removed valid.
        for (int i = cardViewCount - 1; i >= 0; i--) {
            View cardView = llCardContainer.getChildAt(i);
            llCardContainer.removeViewAt(i);
            originViews[i] = cardView;
        }

        int cardSize = models.size();
        for (int i = 0; i < cardSize; i++) {
            int index = sortedIndexArray.get(i);
             /*从缓存的view中取得相应的view*/
            View cardView = null;
            // An index outside the cached range builds a fresh card from the bean.
            if (index >= 0 && index < cardViewCount) {
                cardView = originViews[index];
            }
            if (cardView instanceof CardView) {
                llCardContainer.addView(cardView);
                // Clearing the slot means a second position that maps to the same old index gets a
                // new card instead of re-adding a view that is already attached.
                originViews[index] = null;

                CardView cardViewObject = (CardView) cardView;
                CardDetailBean cardDetailBean = models.get(i);
                setCardMargins(cardViewObject, cardDetailBean, i == 0);
            } else {
                CardDetailBean cardDetailBean = models.get(i);
                addCardView(cardDetailBean, i == 0);
            }
        }
        /*垃圾回收*/
        Arrays.fill(originViews, null);
    }

    /**
     * 结束下拉刷新并关闭下拉刷新
     */
    public void stopRefreshing() {
        // Also disables pull-to-refresh. It is re-enabled when all web cards report loaded, or by
        // showEmptyView(true).
        if (null != customRefreshLayout) {
            customRefreshLayout.finishRefresh();
            customRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void updateCards(SparseIntArray sortedIndexArray, List<CardDetailBean> models) {
        // Same reordering as refreshChangedCards, but only web cards whose fragment is still active are
        // reused. Every other card is rebuilt and counted, so webCardCount covers only the cards
        // that still have to load.
        resetWebCardCount();
        /*原有view的个数*/
        int cardViewCount = llCardContainer.getChildCount();
        View[] originViews = new View[cardViewCount];
        for (int i = cardViewCount - 1; i >= 0; i--) {
            View cardView = llCardContainer.getChildAt(i);
            llCardContainer.removeViewAt(i);
            originViews[i] = cardView;
        }

        int cardSize = models.size();
        for (int i = 0; i < cardSize; i++) {
            int index = sortedIndexArray.get(i);
             /*从缓存的view中取得相应的view*/
            View cardView = null;
            if (index >= 0 && index < cardViewCount) {
                cardView = originViews[index];
            }
            if (cardView instanceof WebCardView && ((WebCardView) cardView).isFragmentActive()) {
                llCardContainer.addView(cardView);
                originViews[index] = null;

                WebCardView cardViewObject = (WebCardView) cardView;
                CardDetailBean cardDetailBean = models.get(i);
                setCardMargins(cardViewObject, cardDetailBean, i == 0);
            } else {
                CardDetailBean cardDetailBean = models.get(i);
                countWebCard(cardDetailBean);
                addCardView(cardDetailBean, i == 0);
            }
        }
        // Posts the loaded message at once when webCardCount is 0, that is, when every web card
        // was reused or the list has none.
        notifyCardsLoaded();
        /*垃圾回收*/
        Arrays.fill(originViews, null);
    }

    /**
     * Returns when the fragment has no context, as after detaching. The card's EPH5 templates are
     * registered again before navigating, so the entrance's app id has its substitution function
     * at that moment.
     */
    public void onRightCornerClick(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (null == context) {
            return;
        }

        CardDetailBean.RightCornerEntrance entrance = cardDetailBean.getRightCornerEntrance();
        if (entrance.hasEPH5Entrance()) {
            registerEpth5Templates(cardDetailBean);
        }

        PageNavigator.getInstance().navigateEntrance(this, context, entrance);
    }

    public void onBannerClick(BannerBean bannerBean) {
        Context context = getContext();
        if (null == context) {
            return;
        }

        PageNavigator.getInstance().navigateEntrance(this, context, bannerBean);
    }

    /**
     * 初始化单位有关的UI
     */
    public void initPortalChangeFragment() {
        NavBar.ToolbarViewHolder viewHolder = getBinding();

        setPulldownAnchor(viewHolder.titleLayout.getId());

        // The title layout and the arrow share one listener that toggles the drawer; it reads
        // changePortalFragment at click time, so this can run before applyNavBarColor assigns that
        // field.
        View.OnClickListener pullDownListener = v -> {
            boolean pullOut = changePortalFragment.isDrawerShown();
            changePortalFragment.setDrawerShown(!pullOut);
        };

        viewHolder.titleLayout.setOnClickListener(pullDownListener);
        viewHolder.arrowIcon.setOnClickListener(pullDownListener);
    }

    @OnClick(R.id.qbtn_edit_card)
    public void goEditCardActivity() {
        // Request code 3 brings the result back to case 3 of onActivityResult.
        EditCardActivity.startEditCard(this, presenter.getCurrentProtalGuid(), 3);
    }

    public void onGridItemClick(ApplicationBean applicationBean) {
        Context context = getContext();
        if (null == context) {
            return;
        }

        PageNavigator.getInstance().navigateEntrance(this, context, applicationBean);
    }

    /**
     * Builds a banner card with auto-scroll off, a white selected indicator and, when a context is
     * available, a grey unselected indicator. It starts the banner and forwards item clicks to
     * onBannerClick, which goes to PageNavigator.
     */
    public BannerCardView createBannerCard(List<BannerBean> bannerBeans) {
        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(bannerBeans);
        bannerCardView.getImageBanner().setAutoScrollEnable(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (null != getContext()) {
            bannerCardView.getImageBanner()
                    .setIndicatorUnselectColor(ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.grey_dde1e7));
        }
        bannerCardView.startBanner();
        bannerCardView.setOnBannerItemClick(new BannerCardView.OnBannerItemClickListener() {

            @Override
            public void onBannerClick(BannerBean bannerBean) {
                MainModuleFragment.this.onBannerClick(bannerBean);
            }
        });

        return bannerCardView;
    }

    /**
     * Lays the apps out in 4 columns with a limit of 2 lines, and sends item clicks to
     * onGridItemClick.
     */
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationBeans) {
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(applicationBeans);
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        gridCardView.setOnClickGridItem(this::onGridItemClick);

        return gridCardView;
    }

    /**
     * Picks the web card variant and the height of its web area from the bean. Normal and foldable
     * cards show their header, so the header height in pixels is taken off: a default height of
     * 600 px with a 120 px header leaves a 480 px web area. Custom and mini H5 cards hide the
     * header and keep the full 600. A foldable card also gets the max height as its open height.
     */
    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        int closeHeight = cardDetailBean.getDefaultHeightPxValue();
        int openHeight = cardDetailBean.getMaxHeightPxValue();
        int webHeight = closeHeight;

        int cardHeaderHeight = DensityUtil.dpToPx(appHandle.getContext(), CardView.getHeaderHeight());

        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();
        WebCardView cardView;
        if (cardDetailBean.isFoldableWebCard()) {
            ExpandableWebCardView expandableCardView = new ExpandableWebCardView(getContext(), closeHeight, openHeight);
            webHeight = webHeight - cardHeaderHeight;
            cardView = expandableCardView;
        } else if (cardDetailBean.isCustomWebCard()) {
            WebCardView cardViewCustom = new WebCardView(getContext());
            cardViewCustom.getHeaderViewHolder().setVisibility(View.GONE);
            cardView = cardViewCustom;
        } else if (cardDetailBean.isMiniH5Card()) {
            WebCardView cardViewMini = new WebCardView(getContext());
            cardViewMini.getHeaderViewHolder().setVisibility(View.GONE);
            // Mini H5 cards load the bean's minih5 address instead of contenturl, with pageStyle
            // -1, and are shown through showEjsView rather than showEjsFragment.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            ejsBean.pageStyle = -1;
            cardView = cardViewMini;
        } else {
            WebCardView cardViewNormal = new WebCardView(getContext());
            webHeight = webHeight - cardHeaderHeight;
            cardView = cardViewNormal;
        }

        if (cardDetailBean.isMiniH5Card()) {
            cardView.showEjsView(getChildFragmentManager(), ejsBean, webHeight);
        } else {
            cardView.showEjsFragment(getChildFragmentManager(), ejsBean, webHeight);
        }
        // The card name is stored under the title tag id, apart from the bean tag used for card
        // lookup.
        cardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());

        return cardView;
    }

    /**
     * Vertical margins come from the current portal. Each card gets half the card spacing below
     * it, and every card except the first also gets it above; the first card uses firstCardTop
     * instead. With spacing 20 and firstCardTop 12, the first card gets 12 above and 10 below, and
     * later cards get 10 and 10, so neighbours are 20 apart. An odd spacing such as 15 gives 7
     * each through integer division. Without a portal both are 0, and side margins come from the
     * bean.
     */
    public void setCardMargins(CardView cardView, CardDetailBean cardDetailBean, boolean isFirstCard) {
        int topMargin = 0;
        int bottomMargin = 0;
        PortalChildrenBean portalBean = presenter.getCurrentPortal();
        if (null != portalBean) {
            bottomMargin = portalBean.getCardSpace() / 2;
            /*首行卡片特殊处理*/
            if (isFirstCard) {
                topMargin = portalBean.getFirstCardTop();
            } else {
                topMargin = bottomMargin;
            }
        }

        cardView.setRootMargins(cardDetailBean.getMarginLeft(), topMargin, cardDetailBean.getMarginRight(), bottomMargin);
    }

    public void notifyCardsLoaded() {
        // When web cards are pending, loading ends through the 24592 handler in onReceiveMsg
        // instead.
        if (webCardCount == 0) {
            EventBus.getDefault().post(new EventMessage(24592));
        }
    }

    public void resetWebCardCount() {
        webCardCount = 0;
    }

    /**
     * Adds to webCardCount for normal, foldable, custom and mini H5 cards. Null beans are ignored.
     */
    public void countWebCard(CardDetailBean cardDetailBean) {
        if (null == cardDetailBean) {
            return;
        }
        if (cardDetailBean.isFoldableWebCard() || cardDetailBean.isCustomWebCard() || cardDetailBean.isNormalWebCard()
                || cardDetailBean.isMiniH5Card()) {
            webCardCount++;
        }
    }

    /**
     * Gathers the EPH5 app ids this card uses: its card guid for a mini H5 card, the app id parsed
     * from its right-corner entrance, and one id for each application entry with an EPH5 entrance.
     * Entries whose parse returns null are skipped, and every collected id is registered with the
     * same function.
     */
    public void registerEpth5Templates(CardDetailBean cardDetailBean) {
        List<String> registeredAppIds = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            registeredAppIds.add(cardDetailBean.getCardguid());
        }

        if (cardDetailBean.getRightCornerEntrance().hasEPH5Entrance()) {
            Epth5UriBean uriBean = Epth5UriBean.parse(cardDetailBean.getRightCornerEntrance().getEPH5Entrance());
            if (uriBean != null) {
                registeredAppIds.add(uriBean.getAppid());
            }
        }

        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> applicationBeans = cardDetailBean.getApplicationlist();
            if (null != applicationBeans) {
                for (ApplicationBean appBean : applicationBeans) {
                    if (appBean.hasEPH5Entrance()) {
                        Epth5UriBean uriBean = Epth5UriBean.parse(appBean.getEPH5Entrance());
                        if (uriBean != null) {
                            registeredAppIds.add(uriBean.getAppid());
                        }
                    }
                }
            }
        }

        if (!registeredAppIds.isEmpty()) {
            // The function fills the template when it is called, not now: {{portalguid}} becomes
            // the presenter's portal guid at that time and {{portalcardguid}} becomes this card's
            // rowguid. For example, "a?p={{portalguid}}&c={{portalcardguid}}" with portal P1 and
            // row R9 gives "a?p=P1&c=R9". Empty or null input is returned unchanged.
            StorageApi.Epth5PlatformParamTemplateFun templateFun = templateUrl -> {
                if (TextUtils.isEmpty(templateUrl)) {
                    return  templateUrl;
                }

                if (templateUrl.contains("{{portalguid}}")) {
                    templateUrl = templateUrl.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                }

                if (templateUrl.contains("{{portalcardguid}}")) {
                    templateUrl = templateUrl.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
                }

                return templateUrl;
            };
            for (String appId : registeredAppIds) {
                StorageApi.registerEpth5PlatformParamTemplateFun(appId, templateFun);
            }
        }
    }
}
