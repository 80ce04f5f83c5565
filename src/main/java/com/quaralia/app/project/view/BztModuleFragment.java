/*
 * Builds a portal home screen: a scrolling column of cards (image banners, app grids and embedded
 * web pages) built from card data the presenter supplies, four quick-entry slots, a platform
 * selector in the title bar and a bar prompting the user's next certificate step.
 * onActivityCreated inflates the binding, creates the presenter and wires the views through
 * initView, and from then on the presenter drives the screen through the HomeView callbacks. The
 * chosen platform code and name are kept in ConfigManager keys. certStatus, set by the user-info
 * chain, decides what the operate button opens. webCardCount and loadedCount, fed by EventBus
 * event 24592, decide when the loading state ends.
 */
package com.quaralia.app.project.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.impl.IBztMainModule;
import com.quaralia.app.project.presenter.BztMainModulePresenter;
import com.quaralia.app.view.EditCardActivity;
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
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.card.CardView;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.ui.binding.ModuleFragmentBinding;
import app.home.contract.HomeView;
import app.cert.jsbridge.CertListLoader;
import app.cert.jsbridge.ValueHolder;
import app.dialog.CertStatusDialog;
import app.helper.PageNavigator;
import app.home.ui.QuickEnterFragment;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import app.core.util.StringUtils;
import lib.frame.core.util.device.DensityUtil;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path given here is the same string that onReceiveMsg compares against the "android"
 * field of event 4097 before it applies a status-bar text colour.
 */
@SuppressLint("NonConstantResourceId")
@Route(path = "/fragment/bztmodule")
public class BztModuleFragment extends QuickEnterFragment implements HomeView {

    /**
     * Static, so every instance of this fragment shares one presenter and the latest
     * onActivityCreated replaces it. Most methods below call it without a null check, so they rely
     * on onActivityCreated having run first.
     */
    public static IBztMainModule.IPresenter presenter;
    /**
     * Created in onActivityCreated. Every view access in this class goes through it, so no view
     * method may run before that point.
     */
    public ModuleFragmentBinding binding;
    /**
     * Disposed and set back to null in both refreshTabList and onDestroyView, so it is never
     * disposed twice.
     */
    public io.reactivex.disposables.Disposable loadingDialog = null;
    /**
     * Built lazily on the first overdue warning and then reused, so later shows keep the count and
     * URL it was first built with.
     */
    public CertStatusDialog overdueDialog;
    /**
     * Built lazily the first time installed certificates fail to match, then reused for every
     * later show.
     */
    public CertStatusDialog certNotFoundDialog;
    /**
     * Assigned in setupTitleBar. onResume, loadPlatform, updatePlatform and the refresh listener
     * write to it, so setupTitleBar has to run before any of them.
     */
    public TextView tvPlatform;
    /**
     * Read from the "tabguid" argument and stays null when the fragment has no arguments. It is
     * passed to the presenter, to every card load and to the platform chooser.
     */
    public String tabGuid;
    /**
     * 首页快速入口集合
     */
    public List<QuickBean> quickBeans = new ArrayList<>();
    /**
     * 是否已检查证书下载状态
     */
    public boolean certChecked = false;
    /**
     * 已加载完成的 WebCard 数量
     */
    public int loadedCount = 0;
    /**
     * WebCard 数量计数，用于在全部加载完成后刷新界面
     */
    public int webCardCount = 0;

    /**
     * 当前选择的平台
     */
    public PlatformBean currentPlatform = new PlatformBean();

    /**
     * 点击“更多”时需要用到的应用卡片信息
     */
    public CardDetailBean lastAppCard = new CardDetailBean();
    /**
     * Replaced in showCertificates with the certificates installed on the device, then compared by
     * serial against the server's list.
     */
    public List<CertInfo> certList = new ArrayList<>();
    /**
     * Starts at "0" and is overwritten from user info. getMsgUrl uses it to pick one of three URL
     * sets. handleCertDownloadStatus uses the normal apply URL only for "2" and the admin apply
     * URL otherwise.
     */
    public String roleType = "0";
    /**
     * 0 需申请证书，1 待下载证书，2 已下载证书，3 需实名认证
     */
    public int certStatus = 0;
    /**
     * Built in handleCertStatus and opened by the operate button while certStatus is 1. It stays
     * empty when user info lacks the message type, row guid or deal flag.
     */
    public String downloadUrl = "";
    /**
     * Reset at the start of every showCertificates call. It counts how many server certificates
     * were found installed locally.
     */
    public int matchedCertCount = 0;

    /**
     * Ignored while the fragment is detached, because navigation needs a Context.
     */
    public void openBannerDetail(BannerBean bannerBean) {
        Context context = getContext();
        if (context != null) {
            PageNavigator.getInstance().navigateEntrance(this, context, bannerBean);
        }
    }

    /**
     * Opens a card's right-corner entrance. It is used by the header button and icon and by the
     * grid's "更多" item. An entry of the EPH5 kind has its templates registered first, so
     * placeholder substitution is in place before the page opens.
     */
    public void openCardEntrance(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
        if (rightCornerEntrance.hasEPH5Entrance()) {
            registerEpth5Templates(cardDetailBean);
        }
        PageNavigator.getInstance().navigateEntrance(this, context, rightCornerEntrance);
    }

    /**
     * The banner never scrolls on its own. The selected indicator colour -1 is the ARGB int for
     * opaque white, and the click listener hands the tapped banner to openBannerDetail.
     */
    public BannerCardView createBannerCard(List<BannerBean> bannerBeans) {
        BannerCardView cardView = new BannerCardView(getContext(), 5, 2);
        cardView.setData(bannerBeans);

        cardView.getImageBanner().setAutoScrollEnable(false);
        cardView.getImageBanner().setIndicatorSelectColor(-1);

        // The unselected indicator colour needs a Context, so while detached the banner keeps the
        // widget's default colour.
        if (getContext() != null) {
            cardView.getImageBanner().setIndicatorUnselectColor(androidx.core.content.ContextCompat.getColor(getContext(), com.quaralia.baidumap.R.color.grey_dde1e7));
        }

        cardView.startBanner();
        cardView.setOnBannerItemClick(this::openBannerDetail);
        return cardView;
    }

    /**
     * Picks the web card variant and the height given to the web content. Variants that keep the
     * header get the default height minus the header converted to pixels. For example, 400 px with
     * a 44 dp header at density 2 leaves 400 − 88 = 312 px. Variants that hide the header get the
     * full default height.
     */
    public WebCardView createWebCard(CardDetailBean cardBean) {
        int measuredHeight = cardBean.getDefaultHeightPxValue();
        int maxMeasuredHeight = cardBean.getMaxHeightPxValue();
        int webHeight = measuredHeight;
        // 去掉 CardView 头部的高度
        int contentHeight = measuredHeight - DensityUtil.dp2px(appHandle.getContext(), CardView.getHeaderHeight());

        EJSBean bean = new EJSBean();
        bean.pageUrl = cardBean.getContenturl();

        WebCardView cardView;
        // The foldable card gets both the default and the maximum heights so it can expand between
        // them, while its web content uses the height left below the header.
        if (cardBean.isFoldableWebCard()) {
            cardView = new ExpandableWebCardView(getContext(), measuredHeight, maxMeasuredHeight);
            webHeight = contentHeight;
        } else if (cardBean.isCustomWebCard()) {
            cardView = new WebCardView(getContext());
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else {
            // The mini-H5 card hides its header, loads the minih5 address instead of the content
            // URL, and sets pageStyle to -1.
            if (cardBean.isMiniH5Card()) {
                cardView = new WebCardView(getContext());
                cardView.getHeaderViewHolder().setVisibility(View.GONE);
                bean.pageUrl = cardBean.getMinih5();
                bean.pageStyle = -1;
            } else {
                cardView = new WebCardView(getContext());
                webHeight = contentHeight;
            }
        }

        // Mini-H5 cards are hosted as a view and all other web cards as a fragment. Both use the
        // child fragment manager, so they follow this fragment's lifecycle.
        if (cardBean.isMiniH5Card()) {
            cardView.showEjsView(getChildFragmentManager(), bean, webHeight);
        } else {
            cardView.showEjsFragment(getChildFragmentManager(), bean, webHeight);
        }
        // Stores the card name on the view under the title tag id.
        cardView.setTag(R.id.card_view_big_card_title_txt, cardBean.getCardname());
        return cardView;
    }

    /**
     * 添加快速入口
     *
     * @param quickBeans 快速入口列表
     */
    @Override
    public void showQuickStart(List<QuickBean> quickBeans) {
        // 清空快速入口
        this.quickBeans.clear();
        // The list is cleared before this check, so any count other than exactly four leaves it
        // empty. onClick then falls back to its built-in default actions, while the four views
        // keep whatever they last showed.
        if (quickBeans == null || quickBeans.size() != 4) {
            return;
        }

        this.quickBeans.addAll(quickBeans);
        // Each index fills a fixed slot: 0 scan, 1 certificate apply, 2 stamp, 3 electronic mail.
        // These are the same indices onClick passes to onQuickEntryClick.
        for (int i = 0; i < quickBeans.size(); i++) {
            switch (i) {
                case 0:
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(quickBeans.get(i).getImgurl(), binding.ivScan);
                    binding.tvScan.setText(quickBeans.get(i).getName());
                    break;
                case 1:
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(quickBeans.get(i).getImgurl(), binding.ivCertApply);
                    binding.tvCertApply.setText(quickBeans.get(i).getName());
                    break;
                case 2:
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(quickBeans.get(i).getImgurl(), binding.ivStamp);
                    binding.tvStamp.setText(quickBeans.get(i).getName());
                    break;
                case 3:
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(quickBeans.get(i).getImgurl(), binding.ivElectronicMail);
                    binding.tvElectronicMail.setText(quickBeans.get(i).getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 调整顶部空间
     */
    public final void adjustTopHeight() {
        // Only with a transparent status bar, where the background image sits under the bar. Its
        // height becomes the bar height plus the module dimension, for example 24 + 200 = 224 px.
        if (appHandle.isStatusBarTransparent()) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) binding.ivBg.getLayoutParams();
            layoutParams.height =
                    appHandle.getStatusBarHeight() + appHandle.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_topiv_height);
            binding.ivBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 添加标题
     */
    public final void setupTitleBar() {
        // Moves the activity's shared navigation bar into this fragment's header. The bar is
        // detached from the root layout first, only when it is that layout's first child, because
        // Android refuses to add a view that still has a parent.
        LinearLayout navigationBarRoot = (LinearLayout) appHandle.getContentView().findViewById(com.quaralia.baidumap.R.id.root_layout);
        if (navigationBarRoot.getChildAt(0) == appHandle.getNbBar().getRootView()) {
            navigationBarRoot.removeViewAt(0);
        }

        binding.llNbbar.addView(appHandle.getNbBar().getRootView());
        appHandle.getNbBar().hideBack();
        appHandle.getNbBar().hideLine();
        // Clears the bar background and turns the icons and title white (-1 is opaque white), to
        // stand over the background image.
        appHandle.getNbBar().setBackgroundColor(0);
        appHandle.getNbBar().setIconColor(-1);
        appHandle.getNbBar().getViewHolder().titleText.setTextColor(-1);
        // 调整标题
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.bzt_nbtitle_layout, null);
        LinearLayout titleLayout = (LinearLayout) appHandle.getNbBar().getRootView().findViewById(com.quaralia.baidumap.R.id.rl_title);
        titleLayout.addView(titleView);
        // The copy keeps the width and height and clears all four margins. Setting it requires
        // titleLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(titleLayout.getLayoutParams());
        relativeLayoutParam.setMargins(0, 0, 0, 0);
        titleLayout.setLayoutParams(relativeLayoutParam);
        Button btnCut = titleView.findViewById(R.id.btn_cut);
        // Both the cut button and the platform name open the chooser, and both hide the switch
        // prompt on the way.
        btnCut.setOnClickListener(v -> openChoosePlatform());
        tvPlatform = titleView.findViewById(R.id.tv_address);
        tvPlatform.setOnClickListener(v -> openChoosePlatform());
    }

    @OnClick
    public void goEditCardActivity() {
        EditCardActivity.startEditCard(this, presenter.getCurrentProtalGuid(), 3);
    }

    /**
     * 创建应用入口的网格卡片，末尾附加“更多”按钮
     *
     * @param applicationBeans 应用入口
     * @return 创建好的网格卡片
     */
    public AbsGridCardView createAppGridCard(List<ApplicationBean> applicationBeans) {
        // The grid has five columns and shows at most 14 apps plus the "更多" item. For example, 20
        // apps give 15 items and three rows, and 3 apps give 4 items and one row.
        GridCardView appCardView = new GridCardView(getContext());
        appCardView.setSpanCount(5);

        List<ApplicationBean> shownBeans = new ArrayList<>();
        if (applicationBeans.size() >= 14) {
            // 最多显示14个应用入口
            for (int i = 0; i < 14; i++) {
                shownBeans.add(applicationBeans.get(i));
            }
        } else {
            shownBeans.addAll(applicationBeans);
        }

        // 添加更多按钮
        ApplicationBean ab = new ApplicationBean();
        // This name is the marker onAppGridItemClick checks, so any item whose name equals it is
        // treated as the "more" item.
        ab.setApplicationname("更多");
        // The icon is passed as an android.resource URI string, so the grid loads it like any
        // remote image URL.
        ab.setImgurl(getResourceUri(R.mipmap.img_home_btn_add_icon));
        shownBeans.add(ab);

        appCardView.setAppBeans(shownBeans);
        appCardView.setMaxLineCount(getLineCount(shownBeans.size()));
        appCardView.setOnClickGridItem(this::onAppGridItemClick);
        return appCardView;
    }

    /**
     * 用于添加新的卡片
     *
     * @param cardDetailBean 卡片
     * @param isFirst        是否是第一个
     */
    public void addCardView(CardDetailBean cardDetailBean, boolean isFirst) {
        // A banner card is built only when its list is non-empty, and an application card only
        // when its list is non-null. Otherwise the checks fall through to the web types, and an
        // unknown type gets a plain empty CardView.
        List<BannerBean> bannerBeans = cardDetailBean.getBannerlist();
        List<ApplicationBean> applicationBeans = cardDetailBean.getApplicationlist();
        CardView cardView;
        // 卡片类型
        if (cardDetailBean.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            cardView = createBannerCard(bannerBeans);
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isApplicationCard() && applicationBeans != null) {
            cardView = createAppGridCard(applicationBeans);
            // 保存这张卡片的数据，以方便更多事件的响应
            lastAppCard = cardDetailBean;
            cardView.getFooterViewHolder().setContainerVisibility(View.GONE);
        } else if (cardDetailBean.isNormalWebCard() || cardDetailBean
                .isFoldableWebCard() || cardDetailBean.isCustomWebCard() || cardDetailBean.isMiniH5Card()) {
            cardView = createWebCard(cardDetailBean);
        } else {
            // 未知卡片类型
            cardView = new CardView(getContext());
        }

        // 卡片标题设置
        cardView.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        cardView.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetailBean.getRighttitle());
        QMUIRoundButton headLeftBtn = cardView.getHeaderViewHolder().leftButton;
        // Color.parseColor throws IllegalArgumentException on a malformed string. Catching it
        // leaves the button's default colour, and the text size is still applied.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                headLeftBtn.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is in sp, with 12 passed as the fallback to StringUtils.toIntWithDefault.
        headLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.toIntWithDefault(cardDetailBean.getLefttitlesize(), 12));
        QMUIRoundButton headRightBtn = cardView.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                headRightBtn.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.toIntWithDefault(cardDetailBean.getRighttitlesize(), 12));
        // Application cards get one row height per grid line, each row being half the default
        // height, and one extra item is counted for "更多". For example, 7 apps give 8 items and 2
        // lines, and a 300 px default gives 2 × 150 = 300 px. An application card with a null list
        // leaves its height unset here.
        if (cardDetailBean.isApplicationCard()) {
            if (applicationBeans != null) {
                int lineCount = getLineCount(applicationBeans.size() + 1);
                cardView.setCardContentHeight(lineCount * (cardDetailBean.getDefaultHeightPxValue() / 2));
            }
        } else {
            cardView.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());
        }
        // 添加到布局当中
        binding.llCardContainer.addView(cardView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCardMargins(cardView, cardDetailBean, isFirst);

        cardView.setCardRadius(cardDetailBean.getRadiusPxValue());
        cardView.setCardBackgroundColor(cardDetailBean.getBackgroundColor());
        // The right button and the right icon share one action, opening the card's entrance.
        cardView.setOnClickRightBtnListener(v -> openCardEntrance(cardDetailBean));
        cardView.setOnClickRightIvListener(v -> openCardEntrance(cardDetailBean));
        // Registers templates for every added card, so mini-H5 and EPH5 pages inside it get
        // placeholder substitution.
        registerEpth5Templates(cardDetailBean);

        if (cardView instanceof GridCardView) {
            ((GridCardView) cardView).setupGridBanner();
        }
        // 把关键的依据存入控件当中
        cardView.setTag(R.id.card_view_details, cardDetailBean);
    }

    public void setCardMargins(CardView cardView, CardDetailBean cardDetailBean, boolean isFirst) {
        // The left and right margins come from the card data, and the top and bottom are fixed at
        // 5 and 8.
        cardView.setRootMargins(cardDetailBean.getMarginLeft(), 5, cardDetailBean.getMarginRight(), 8);
    }

    /**
     * 卡片中存在H5时候
     * 将迷你卡片插件和名片入口插件模板id注册到StorageApi服务中
     *
     * @param cardDetailBean 卡片的实体数据
     */
    public void registerEpth5Templates(CardDetailBean cardDetailBean) {
        // Collects template ids: the card guid for a mini-H5 card, and the parsed appid of the
        // corner entrance and of each app entry that is of the EPH5 kind. Entries whose URI does
        // not parse (parse returns null) are skipped. Every id found is registered with the same
        // substitution function.
        List<String> templateIdList = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            templateIdList.add(cardDetailBean.getCardguid());
        }

        if (cardDetailBean.getRightCornerEntrance().hasEPH5Entrance()) {
            String epth5url = cardDetailBean.getRightCornerEntrance().getEPH5Entrance();
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(epth5url);
            if (epth5UriBean != null) {
                templateIdList.add(epth5UriBean.getAppid());
            }
        }

        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> applicationBeanList = cardDetailBean.getApplicationlist();
            if (applicationBeanList != null) {
                for (ApplicationBean ap : applicationBeanList) {
                    if (ap.hasEPH5Entrance()) {
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(ap.getEPH5Entrance());
                        if (epth5UriBean != null) {
                            templateIdList.add(epth5UriBean.getAppid());
                        }
                    }
                }
            }
        }
        // 动态注册EJS的模版
        if (!templateIdList.isEmpty()) {
            StorageApi.Epth5PlatformParamTemplateFun platformFun = param -> {
                // Null or empty parameters are returned unchanged, so the substitution never
                // dereferences null.
                if (TextUtils.isEmpty(param)) {
                    // 如果为空，直接返回
                    return param;
                } else {
                    // String.replace replaces every occurrence, so
                    // "a={{portalguid}}&b={{portalguid}}" gets both filled. The presenter is read
                    // when the function runs, so the portal guid is the one current at that
                    // moment, not at registration.
                    if (param.contains("{{portalguid}}")) {
                        param = param.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                    }
                    if (param.contains("{{portalcardguid}}")) {
                        // The card guid is captured from this card's data when the function is
                        // built, so each card's registration fills its own rowguid.
                        param = param.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
                    }
                    return param;
                }
            };
            for (String epth5id : templateIdList) {
                StorageApi.registerEpth5PlatformParamTemplateFun(epth5id, platformFun);
            }
        }
    }

    /**
     * 计数打开一次界面的WebCard的数量
     *
     * @param item 卡片
     */
    public void countWebCard(CardDetailBean item) {
        // Null is ignored. Only foldable, custom and mini-H5 cards are counted, and the count is
        // how many 24592 events onReceiveMsg waits for before ending the loading state.
        if (item == null) {
            return;
        }

        if (item.isFoldableWebCard() || item.isCustomWebCard() || item.isMiniH5Card()) {
            webCardCount = webCardCount + 1;
        }
    }

    /**
     * 重置 {@link BztModuleFragment#webCardCount}
     */
    public void resetWebCardCount() {
        // Reset before each rebuild so the count covers only the cards built in that pass.
        webCardCount = 0;
    }

    /**
     * 根据卡片的数量，获取网格布局显示的行数
     *
     * @param cardNum 卡片数量
     * @return 计算好的行数
     */
    public int getLineCount(int cardNum) {
        // Five columns per row, capped at three rows: 1–5 items give 1, 6–10 give 2, and anything
        // above 10 gives 3. Zero or negative counts also give 1.
        int lineCount;
        if (cardNum <= 5) {
            lineCount = 1;
        } else if (cardNum <= 10) {
            lineCount = 2;
        } else {
            lineCount = 3;
        }
        return lineCount;
    }

    /**
     * 没有需要等待的WebCard时，直接发送加载完成的EventBus事件
     */
    public void postCardsLoadedEvent() {
        // With no counted web cards no event would ever arrive, so this posts one itself.
        // onReceiveMsg then sees loadedCount 1 ≥ 0 and ends the loading state at once.
        if (webCardCount == 0) {
            EventBus.getDefault().post(new EventMessage(24592));
        }
    }

    public String getResourceUri(@DrawableRes int resIdx) {
        // 动态获取资源所在的包名，R 与图片可能位于不同模块
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + getResources().getResourcePackageName(resIdx)
                + '/' + getResources().getResourceTypeName(resIdx)
                + '/' + getResources().getResourceEntryName(resIdx));

        return uri.toString();
    }

    /**
     * Ignored while detached. The "更多" marker opens the last application card's entrance, and
     * every other item navigates to its own entrance.
     */
    public void onAppGridItemClick(ApplicationBean applicationBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.equals(applicationBean.getApplicationname(), "更多")) {
            openCardEntrance(lastAppCard);
        } else {
            PageNavigator.getInstance().navigateEntrance(BztModuleFragment.this, context, applicationBean);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters. Registering first lets events reach this fragment, the binding must
        // exist before any view access, and the presenter is built before initView because the
        // refresh listener and getPortal use it. start comes last, after the views are wired.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        binding = ModuleFragmentBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        presenter = new BztMainModulePresenter(appHandle, this, tabGuid);
        initView();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with a nonzero request code are handled. Code 3 comes from
        // goEditCardActivity.
        if (resultCode == Activity.RESULT_OK && requestCode != 0) {
            if (requestCode == 3) {
                presenter.refreshCardIfChange();
            } else if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
                // The scan result is URL-encoded before being appended as qrcodeId, for example "a
                // b&c" becomes "a%20b%26c", so it cannot break the query string.
                String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                PageNavigator.getInstance().openH5PageFiltered(getContext(),
                        ConfigManager.getConfigValue("ejs_scan_url") + "?qrcodeId=" + Uri.encode(scanResult), false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when ejs_isByt is not "1" and no change_portal_success value is stored. A
        // stored platform name reloads that platform's cards, and every application card's data is
        // then collected from the view tags and sent back for refresh.
        if (!TextUtils.equals(ConfigManager.getConfigValue("ejs_isByt"), "1") && TextUtils.isEmpty(ConfigManager.getConfigValue("change_portal_success"))) {
            if (!TextUtils.isEmpty(ConfigManager.getConfigValue("ejs_lastplatformname"))) {
                tvPlatform.setText(ConfigManager.getConfigValue("ejs_lastplatformname"));
                presenter.getCards(ConfigManager.getConfigValue("ejs_platformcode"), tabGuid);
            }
            int cardCount = binding.llCardContainer.getChildCount();
            List<CardDetailBean> cardDetailBeans = new ArrayList<>(cardCount);
            for (int i = 0; i < cardCount; i++) {
                View cardView = binding.llCardContainer.getChildAt(i);
                Object cardViewTag = cardView.getTag(R.id.card_view_details);
                if (cardViewTag instanceof CardDetailBean) {
                    CardDetailBean cardDetailBean = (CardDetailBean) cardViewTag;
                    if (cardDetailBean.isApplicationCard()) {
                        cardDetailBeans.add(cardDetailBean);
                    }
                }
            }
            presenter.refreshApplicationCards(cardDetailBeans);
            presenter.getMainpageInfo();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The intent must carry "pageno" and "params" whenever it carries "mobile", because
        // requireNonNull throws otherwise. Only params is posted, wrapped in a ValueHolder.
        if (TextUtils.equals(ConfigManager.getConfigValue("isOpenAppFirst"), "1")) {
            if (getActivity() != null) {
                ValueHolder valueHolder = new ValueHolder();
                if (getActivity().getIntent().hasExtra("mobile")) {
                    String mobile = Objects.requireNonNull(Objects.requireNonNull(getActivity().getIntent().getExtras()).get("mobile")).toString();
                    String pageNo = Objects.requireNonNull(getActivity().getIntent().getExtras().get("pageno")).toString();
                    String params = Objects.requireNonNull(getActivity().getIntent().getExtras().get("params")).toString();
                    valueHolder.value = params;
                    EventBus.getDefault().post(valueHolder);
                    // Removing "mobile" keeps a later initView on the same activity from posting
                    // the parameters again.
                    getActivity().getIntent().removeExtra("mobile");
                }
            }
            // Clearing the flag means this block runs once per time the flag is set to "1".
            ConfigManager.setConfigValue("isOpenAppFirst", "");
        }

        if (presenter != null) {
            presenter.getPortal();
        }
        appHandle.setStatusBarFontDark(false);
        // Stretches the background vertically while the user pulls: scale = max(offset, 0) /
        // height + 1. For example, height 300 and offset 150 give 1.5, and a negative offset gives
        // 1.0. A zero height with zero offset gives NaN, which fails the check and is skipped.
        binding.customRefreshLayout.setOnMoveListener((isComplete, percent, offset, boundaryOffset, totalSpinner) -> {
            int height = binding.ivBg.getHeight();
            float scale = (offset < 0 ? 0 : offset) / (float) height + 1;
            if (scale >= 0) {
                ViewHelper.setScaleY(binding.ivBg, scale);
            }
        });
        // Pull-to-refresh reloads the quick entries and, when a platform name is stored, that
        // platform's cards. The spinner stops in hideLoading.
        binding.customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            if (!TextUtils.isEmpty(ConfigManager.getConfigValue("ejs_lastplatformname"))) {
                tvPlatform.setText(ConfigManager.getConfigValue("ejs_lastplatformname"));
                presenter.getCards(ConfigManager.getConfigValue("ejs_platformcode"), tabGuid);
            }
        });

        // The title bar is set up here, which assigns tvPlatform. Everything that later writes the
        // platform name depends on it.
        setupTitleBar();
        adjustTopHeight();

        ViewHelper.setPivotX(binding.ivBg, 0f);
    }

    public final void loadPlatform(PlatformBean platformBean) {
        // Stores the platform code but not the name. Only onClick's switch also stores the name.
        tvPlatform.setText(platformBean.getPlatformname());
        ConfigManager.setConfigValue("ejs_platformcode", platformBean.getPlatformcode());
        // Certificates are recounted per platform only once the user is known to have downloaded
        // them (status 2).
        if (certStatus == 2) {
            presenter.getCertCount(platformBean.getPlatformcode());
        }
        // The tip shows only for empty strings. TextUtils.equals("", null) is false, so a null
        // code or tabGuid still goes on to request cards.
        if (TextUtils.equals("", platformBean.getPlatformcode()) || TextUtils.equals("", tabGuid)) {
            showTip("网络异常，请检查网络后重试");
        } else {
            presenter.getCards(platformBean.getPlatformcode(), tabGuid);
        }
    }

    @Override
    public void updatePlatform(PlatformBean examplePlatform, PlatformBean lastPlatform) {
        // Kept as the switch target of btn_cut_to, whatever platform ends up loaded here.
        currentPlatform = lastPlatform;
        // A named example platform is preferred over the last one. If neither has a name, the
        // no-portal text is shown and nothing loads. The chosen code is looked up among the cached
        // portals' children.
        if (examplePlatform != null && !TextUtils.isEmpty(examplePlatform.getPlatformname())) {
            boolean isContain = false;
            List<PortalBean> platformList = presenter.getCachedPortalBeans();
            for (int i = 0; i < platformList.size(); i++) {
                for (int j = 0; j < platformList.get(i).children.size(); j++) {
                    if (TextUtils.equals(platformList.get(i).children.get(j).portalguid,
                            examplePlatform.getPlatformcode())) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    break;
                }
            }
            // The cached portal list must be non-empty with a first portal that has a child,
            // because a missing code falls back to that first child. For example, code "P9" absent
            // with first child "P1" loads P1.
            if (!isContain) {
                PlatformBean platformBean = new PlatformBean();
                platformBean.setPlatformcode(platformList.get(0).children.get(0).portalguid);
                platformBean.setPlatformname(platformList.get(0).children.get(0).portalname);
                loadPlatform(platformBean);
            } else {
                loadPlatform(examplePlatform);
            }
        } else if (lastPlatform != null && !TextUtils.isEmpty(lastPlatform.getPlatformname())) {
            boolean isContain = false;
            List<PortalBean> platformList = presenter.getCachedPortalBeans();
            for (int i = 0; i < platformList.size(); i++) {
                for (int j = 0; j < platformList.get(i).children.size(); j++) {
                    if (TextUtils.equals(platformList.get(i).children.get(j).portalguid, lastPlatform.getPlatformcode())) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    break;
                }
            }
            // Same fallback for the last platform: an unknown code loads the first child of the
            // first cached portal.
            if (!isContain) {
                PlatformBean platformBean = new PlatformBean();
                platformBean.setPlatformcode(platformList.get(0).children.get(0).portalguid);
                platformBean.setPlatformname(platformList.get(0).children.get(0).portalname);
                loadPlatform(platformBean);
            } else {
                loadPlatform(lastPlatform);
            }
        } else {
            tvPlatform.setText(getString(R.string.bzt_home_no_portal));
        }
        // The prompt offers the nearest platform while another one is shown.
        boolean elsewhere = lastPlatform != null && !TextUtils.isEmpty(lastPlatform.getPlatformcode())
                && !TextUtils.equals(lastPlatform.getPlatformcode(), ConfigManager.getConfigValue("ejs_platformcode"));
        binding.flCutTo.setVisibility(elsewhere ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshTabList() {
        if (presenter != null) {
            presenter.getTabList();
            // The pending loading subscription is dropped after the tab list is requested.
            if (loadingDialog != null) {
                loadingDialog.dispose();
                loadingDialog = null;
            }
        }
    }

    public void stopRefreshing() {
        // 刷新布局，停止刷新状态
        binding.customRefreshLayout.finishRefresh();
    }

    @Override
    public void setSwipeEnabled(boolean enable) {
        // Either way refresh stays enabled. True replaces fl_status with the routed status
        // fragment, given status 2, and shows it. False only hides the container.
        if (enable) {
            binding.customRefreshLayout.setEnableRefresh(true);
            hideLoading();
            setRefreshing(true);
            // The router result is cast straight to Fragment, so the route must resolve to one.
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();
            androidx.fragment.app.FragmentTransaction manager = getChildFragmentManager().beginTransaction();
            manager.replace(R.id.fl_status, fragment);
            binding.flStatus.setVisibility(View.VISIBLE);
            manager.commit();
        } else {
            binding.customRefreshLayout.setEnableRefresh(true);
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean enable) {
    }

    @Override
    public void hideLoading() {
        // Also ends pull-to-refresh, so every hideLoading call stops the spinner.
        super.hideLoading();
        stopRefreshing();
    }

    @Override
    public void showCardOrder(SparseIntArray preOrderMap, List<CardDetailBean> newlyReceivedCards) {
        // Reorders cards without rebuilding them. All children are removed, from the end so each
        // index still names its original child, and are kept by old position. preOrderMap then
        // gives each new index j its old position.
        int preCardCount = binding.llCardContainer.getChildCount();
        View[] preCardView = new View[preCardCount];
        // 移除所有的子View，准备按新的顺序重新放置卡片
        for (int i = preCardCount - 1; i >= 0; i--) {
            View child = binding.llCardContainer.getChildAt(i);
            binding.llCardContainer.removeViewAt(i);
            preCardView[i] = child;
        }

        for (int j = 0, size = newlyReceivedCards.size(); j < size; j++) {
            // 这张卡片在排序前的位置
            int pos = preOrderMap.get(j);
            // Each old view can be reused once, because its slot is cleared. For example, old [A,
            // B, C] with map {0:2, 1:0, 2:-1} gives C, A and a newly built card. Old views that
            // are not picked up are dropped.
            if (pos >= 0 && pos < preCardCount && preCardView[pos] instanceof CardView) {
                // 重用原来的卡片
                View cardView = preCardView[pos];
                binding.llCardContainer.addView(cardView);
                preCardView[pos] = null;
                // A reused card keeps its content and only gets new margins.
                setCardMargins((CardView) cardView, newlyReceivedCards.get(j), j == 0);
            } else {
                addCardView(newlyReceivedCards.get(j), j == 0);
            }
        }

        // 清理preCardView
        Arrays.fill(preCardView, null);
    }

    @Override
    public void showOrderedCards(SparseIntArray preOrderMap, List<CardDetailBean> newlyReceivedCards) {
        // 重置计数
        resetWebCardCount();
        int preCardCount = binding.llCardContainer.getChildCount();
        View[] preCardView = new View[preCardCount];
        // 移除所有的子View，准备重新加载卡片
        for (int i = preCardCount - 1; i >= 0; i--) {
            View child = binding.llCardContainer.getChildAt(i);
            binding.llCardContainer.removeViewAt(i);
            preCardView[i] = child;
        }

        for (int j = 0, size = newlyReceivedCards.size(); j < size; j++) {
            // 这张卡片在排序前的位置
            int pos = preOrderMap.get(j);
            // 在接口最新返回的卡片BeanList中得到卡片
            CardDetailBean cardDetail = newlyReceivedCards.get(j);
            boolean hasAddView = false;
            if (pos >= 0 && pos < preCardCount) {

                View cardView = preCardView[pos];
                if (cardView instanceof WebCardView && ((WebCardView) cardView).isFragmentActive()) {
                    // 重用原来的WebCardView
                    binding.llCardContainer.addView(cardView);
                    hasAddView = true;
                    preCardView[pos] = null;
                    setCardMargins((CardView) cardView, cardDetail, j == 0);
                }
            }

            if (!hasAddView) {
                // 原先卡片的容器中没有适合重用的WebCardView,此时新建一个
                countWebCard(cardDetail);
                // 新建
                addCardView(cardDetail, j == 0);
            }
        }

        // 完成加载后，发送一个刷新的事件
        postCardsLoadedEvent();
        // 清理preCardView
        Arrays.fill(preCardView, null);
    }

    @Override
    public void showHiddenCards(List<CardDetailBean> cardDetails) {
        // 重置计数，重新对新的卡片计数
        resetWebCardCount();

        // A full rebuild, so every card is counted and built in the given order.
        binding.llCardContainer.removeAllViews();
        for (int i = 0, size = cardDetails.size(); i < size; i++) {
            CardDetailBean cardDetail = cardDetails.get(i);
            countWebCard(cardDetail);
            // 新建
            addCardView(cardDetail, i == 0);
        }

        // 完成加载后，发送一个刷新的事件
        postCardsLoadedEvent();
    }

    @Override
    public void showCards(List<CardDetailBean> cardDetails) {
        // Updates existing application grids in place. Views are matched to new card data by
        // rowguid, and non-grid views and unmatched guids are skipped.
        int cardCount = binding.llCardContainer.getChildCount();
        for (int i = 0; i < cardCount; i++) {
            View cardView = binding.llCardContainer.getChildAt(i);
            Object tagOfCardView = cardView.getTag(R.id.card_view_details);
            if (tagOfCardView instanceof CardDetailBean) {
                CardDetailBean preCardDetail = (CardDetailBean) tagOfCardView;
                for (CardDetailBean newCardDetail : cardDetails) {
                    if (!TextUtils.equals(preCardDetail.getRowguid(), newCardDetail.getRowguid()) || !(cardView instanceof GridCardView)) {
                        continue;
                    }
                    cardView.setTag(R.id.card_view_details, newCardDetail);
                    // The line count uses only the list's own entries. For example, 9 apps give 2
                    // lines and a 300 px default gives 300 px. The new card's application list
                    // must be non-null, because requireNonNull throws otherwise.
                    int lineCount = getLineCount(Objects.requireNonNull(newCardDetail.getApplicationlist()).size());
                    ((GridCardView) cardView).setCardContentHeight(lineCount * (newCardDetail.getDefaultHeightPxValue() / 2));
                    ((GridCardView) cardView).setMaxLineCount(lineCount);
                    ((GridCardView) cardView).resetAppBeans(newCardDetail.getApplicationlist());
                }
            }
        }
    }

    @Override
    public void showToastRes(@StringRes int strId) {
        showToast(getResources().getString(strId));
    }

    @Override
    public void onTabChanged(int tabPos) {
        // Tab 0 shows the apply prompt and every other tab hides the bar. certStatus is not
        // changed, so the button still acts on the last status.
        if (tabPos == 0) {
            binding.flOperate.setVisibility(View.VISIBLE);
            binding.tvOperate.setText(R.string.bzt_main_portal_cert_apply);
            binding.btnOperate.setText(R.string.bzt_main_go_apply);
        } else {
            binding.flOperate.setVisibility(View.GONE);
        }
    }

    /**
     * 请求定位信息
     */
    @SuppressLint("CheckResult")
    public final void requestLocation() {
        // Asks the map bridge for a location. A missing latitude or longitude, or a failure,
        // becomes getLastArea(0, 0), so the presenter always gets an answer. Arguments are passed
        // as longitude first.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("method", "location");
        BridgeDispatcher.getInstance().invokeByName(getContext(), "baidumap.provider.location", paramsMap,
                new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        String lng = "";
                        String lat = "";
                        if (jsonObject.has("latitude")) {
                            lat = jsonObject.get("latitude").getAsString();
                        }
                        if (jsonObject.has("longitude")) {
                            lng = jsonObject.get("longitude").getAsString();
                        }
                        if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                            presenter.getLastArea(0, 0);
                            return;
                        }
                        // Double.parseDouble throws NumberFormatException on non-numeric text, so
                        // the bridge must return numbers as strings.
                        presenter.getLastArea(Double.parseDouble(lng), Double.parseDouble(lat));
                    }

                    @Override
                    public void onFailure(int errorCode, @org.jetbrains.annotations.Nullable String errorMsg, @org.jetbrains.annotations.Nullable JsonObject jsonObject) {
                        presenter.getLastArea(0, 0);
                    }
                });
    }

    public final void openChoosePlatform() {
        // Hides the switch prompt before leaving, because the user is picking a platform by hand.
        binding.flCutTo.setVisibility(View.GONE);
        PageRouter.getsInstance().build("/activity/choosePlatform").withString("tabGuid", tabGuid).navigation();
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // Null is ignored. The chain runs showUserInfo, then handleCertApplyStatus, then
        // handleCertDownloadStatus, then handleCertStatus. Each stage either sets certStatus and
        // the prompt, or shows a tip when its field is missing, and then stops.
        if (userInfoBean != null) {
            //缓存用户信息
            if (!TextUtils.isEmpty(userInfoBean.getRoletype())) {
                roleType = userInfoBean.getRoletype();
                ConfigManager.setConfigValue("ejs_roleType", userInfoBean.getRoletype());
            }
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                ConfigManager.setConfigValue("ejs_idCard", userInfoBean.getIdcard());
            }
            // 设置密码
            if (!TextUtils.isEmpty(userInfoBean.getPwdstatus())) {
                // Password status "0" or "2" opens the set-password page with that status. Any
                // other value does nothing.
                if (TextUtils.equals("0", userInfoBean.getPwdstatus()) || TextUtils.equals("2", userInfoBean.getPwdstatus())) {
                    PageRouter.getsInstance().build("/activity/setPassword").withString("pwdStatus", userInfoBean.getPwdstatus()).navigation();
                }
            }
            //0 代表未实名
            if (!TextUtils.isEmpty(userInfoBean.getIssm())) {
                if (TextUtils.equals("0", userInfoBean.getIssm())) {
                    // Status 3 makes the operate button open the URL stored under the
                    // ejs_alipay_url key.
                    certStatus = 3;
                    binding.flOperate.setVisibility(View.VISIBLE);
                    binding.tvOperate.setText(R.string.bzt_main_real_name);
                    binding.btnOperate.setText(R.string.bzt_main_go_real);
                } else {
                    // 判断证书申请情况
                    handleCertApplyStatus(userInfoBean);
                }
            } else {
                // With no real-name flag, certStatus keeps its previous value.
                showTip(getString(R.string.bzt_cant_get_issm));
            }
        }
    }

    public final void handleCertApplyStatus(UserInfoBean userInfoBean) {
        // Apply flag "0" sets status 0 and the apply prompt. Any other non-empty value moves on to
        // the download checks.
        if (!TextUtils.isEmpty(userInfoBean.getIsapplycert())) {
            if (TextUtils.equals("0", userInfoBean.getIsapplycert())) {
                certStatus = 0;
                binding.flOperate.setVisibility(View.VISIBLE);
                binding.tvOperate.setText(R.string.bzt_main_cert_apply);
                binding.btnOperate.setText(R.string.bzt_main_go_apply);
            } else {
                handleCertDownloadStatus(userInfoBean);
            }
        } else {
            showTip(getString(R.string.bzt_cant_get_isapplycert));
        }
    }

    public final void handleCertDownloadStatus(UserInfoBean userInfoBean) {
        // Set before the download flag is checked, so the operate button drops its "?showmb=1"
        // suffix even when that flag turns out to be missing.
        certChecked = true;
        if (!TextUtils.isEmpty(userInfoBean.getIsdlcert())) {
            handleCertStatus(userInfoBean);
            // Runs only while the first-login flag is "1" and clears the flag afterwards. The
            // overdue dialog and the certificate fetch therefore happen once per flag.
            if (TextUtils.equals(ConfigManager.getConfigValue("ejs_isFirstLogin"), "1")) {
                if (userInfoBean.getOvernum() > 0) {
                    String cert_url = "";
                    // Role "2" uses the normal apply URL and every other role the admin one, both
                    // with "?path=invalid" appended.
                    if (TextUtils.equals("2", roleType)) {
                        cert_url = ConfigManager.getConfigValue("ejs_cert_apply_url") + "?path=invalid";
                    } else {
                        cert_url = ConfigManager.getConfigValue("ejs_admin_cert_apply_url") + "?path=invalid";
                    }
                    if (getActivity() != null) {
                        if (overdueDialog == null) {
                            overdueDialog = new CertStatusDialog(getActivity(), 2, userInfoBean.getOvernum(), cert_url);
                        }
                        overdueDialog.show();
                    }
                }
                presenter.getCertInfo();
                ConfigManager.setConfigValue("ejs_isFirstLogin", "");
            }
        } else {
            //显示获取isdlcert失败
            showTip(getString(R.string.bzt_cant_get_isdlcert));
        }
    }

    public void handleCertStatus(UserInfoBean userInfoBean) {
        // Download flag "0" sets status 1. A full example: role "0", message type "1", row R, deal
        // flag 1 gives the claim URL +
        // "?msgPage=naturalmsgone&rowGuid=R&isdeal=1&selfmodule=selfmodule".
        if (TextUtils.equals("0", userInfoBean.getIsdlcert())) {
            certStatus = 1;
            binding.flOperate.setVisibility(View.VISIBLE);
            binding.tvOperate.setText(R.string.bzt_main_cert_download);
            binding.btnOperate.setText(R.string.bzt_main_go_download);
            if (!TextUtils.isEmpty(userInfoBean.getMsgtype()) && !TextUtils.isEmpty(userInfoBean.getRowguid())
                    && !TextUtils.isEmpty(userInfoBean.getIsdeal())) {
                downloadUrl =
                        getMsgUrl(roleType, userInfoBean.getMsgtype()) + "&rowGuid=" + userInfoBean.getRowguid() +
                                "&isdeal=" + userInfoBean.getIsdeal() + "&selfmodule=selfmodule";
            }
        } else {
            // Any other download flag means status 2. The operate bar is left as it is and
            // certificates are counted for the stored platform.
            certStatus = 2;
            presenter.getCertCount(ConfigManager.getConfigValue("ejs_platformcode"));
        }
    }

    /**
     * Role "0", role "1" and every other role each have their own table of message types. An
     * unmatched type returns an empty string. msgtype must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    public final String getMsgUrl(String roleType, String msgtype) {
        String url = "";
        if (TextUtils.equals("0", roleType)) {
            switch (msgtype) {
                case "1":
                    url = ConfigManager.getConfigValue("ejs_down_visitor_claim_url") + "?msgPage=" + "naturalmsgone";
                    break;
                case "2":
                    url = ConfigManager.getConfigValue("ejs_down_visitor_join_url") + "?msgPage=" + "naturalmsgtwo";
                    break;
                case "5":
                    url = ConfigManager.getConfigValue("ejs_down_visitor_person_url") + "?msgPage=" + "naturalmsgfive";
                    break;
                default:
                    break;
            }
        } else {
            if (TextUtils.equals("1", roleType)) {
                switch (msgtype) {
                    case "1":
                        url = ConfigManager.getConfigValue("ejs_down_admin_claim_url") + "?msgPage=" + "adminmsgone";
                        break;
                    case "4":
                        url = ConfigManager.getConfigValue("ejs_down_admin_enterprise_url") + "?msgPage=" + "adminmsgfour";
                        break;
                    case "5":
                        url = ConfigManager.getConfigValue("ejs_down_admin_person_url") + "?msgPage=" + "adminmsgfive";
                        break;
                    case "6":
                        url = ConfigManager.getConfigValue("ejs_down_admin_auth_url") + "?msgPage=" + "adminmsgsix";
                        break;
                    default:
                        break;
                }
            } else {
                switch (msgtype) {
                    case "2":
                        url = ConfigManager.getConfigValue("ejs_down_clerks_join_url") + "?msgPage=" + "clerkmsgtwo";
                        break;
                    case "5":
                        url = ConfigManager.getConfigValue("ejs_down_clerks_person_url") + "?msgPage=" + "clerkmsgfive";
                        break;
                    case "6":
                        url = ConfigManager.getConfigValue("ejs_down_clerks_auth_url") + "?msgPage=" + "clerkmsgsix";
                        break;
                    default:
                        break;
                }
            }
        }
        return url;
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cut_to:
                // Switches to the platform updatePlatform remembered, storing both code and name
                // so onResume and refresh reload it.
                tvPlatform.setText(currentPlatform.getPlatformname());
                binding.flCutTo.setVisibility(View.GONE);
                ConfigManager.setConfigValue("ejs_platformcode", currentPlatform.getPlatformcode());
                ConfigManager.setConfigValue("ejs_lastplatformname", currentPlatform.getPlatformname());

                if (certStatus == 2) {
                    presenter.getCertCount(currentPlatform.getPlatformcode());
                }
                presenter.selectPlatform(currentPlatform.getPlatformcode());
                break;
            case R.id.iv_scan:
            case R.id.tv_scan:
                // quickBeans is either empty or holds exactly four entries, so a non-empty list
                // makes every slot index 0–3 valid. When it is empty, each slot falls back to a
                // built-in default.
                if (quickBeans.size() != 0) {
                    onQuickEntryClick(0);
                } else {
                    // The scanner is started from the handle's fragment when there is one,
                    // otherwise from its activity.
                    if (appHandle.getFragment() != null) {
                        ScanCaptureActivity.go(appHandle.getFragment());
                    } else {
                        if (appHandle.getActivity() != null) {
                            ScanCaptureActivity.go(appHandle.getActivity());
                        }
                    }
                }
                break;
            case R.id.iv_cert_apply:
            case R.id.tv_cert_apply:
                if (quickBeans.size() != 0) {
                    onQuickEntryClick(1);
                } else {
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), ConfigManager.getConfigValue("ejs_cert_apply_url"), false);
                }
                break;
            case R.id.iv_stamp:
            case R.id.tv_stamp:
                if (quickBeans.size() != 0) {
                    onQuickEntryClick(2);
                } else {
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), ConfigManager.getConfigValue("ejs_stamp_url"), false);
                }
                break;
            case R.id.iv_electronic_mail:
            case R.id.tv_electronic_mail:
                if (quickBeans.size() != 0) {
                    onQuickEntryClick(3);
                } else {
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), ConfigManager.getConfigValue("ejs_electronic_mail_url"), false);
                }
                break;
            case R.id.btn_operate:
                // Statuses 0 and 2 open the apply page, with "?showmb=1" added until download
                // status has been checked. Status 1 opens downloadUrl and status 3 the real-name
                // URL.
                if (certStatus == 0 || 2 == certStatus) {
                    String url = ConfigManager.getConfigValue("ejs_cert_apply_url");
                    if (!certChecked) {
                        url += "?showmb=1";
                    }
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), url, false);
                } else if (1 == certStatus) {
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), downloadUrl, false);
                } else if (3 == certStatus) {
                    PageNavigator.getInstance().openH5PageFiltered(getContext(), ConfigManager.getConfigValue("ejs_alipay_url"), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * position must be below quickBeans.size(). onClick only calls this with 0–3 once the list is
     * non-empty.
     */
    public void onQuickEntryClick(final int position) {
        // Either scan route opens the native scanner. Any other entry is opened as an H5 page from
        // its h5 address; an app-jump entry (click type 3 or 4) opens its route.
        if (TextUtils.equals("/func/scan", quickBeans.get(position).getAndroid()) || TextUtils.equals("com.quaralia.ui.component.scan.ScanCaptureActivity",
                quickBeans.get(position).getAndroid())) {
            if (appHandle.getFragment() != null) {
                ScanCaptureActivity.go(appHandle.getFragment());
            } else {
                if (appHandle.getActivity() != null) {
                    ScanCaptureActivity.go(appHandle.getActivity());
                }
            }
        } else if (quickBeans.get(position).hasAndroidEntrance()) {
            PageNavigator.getInstance().navigateEntrance(this, getContext(), quickBeans.get(position));
        } else {
            PageNavigator.getInstance().openH5PageFiltered(getContext(), quickBeans.get(position).getH5(), false);
        }
    }

    @Override
    public void showCertificates(List<CertInfoBean> dognumList) {
        // Counts each server certificate at most once when an installed one has the same serial.
        // For example, 3 server entries with 2 found open the dialog. An empty server list gives 0
        // == 0, so no dialog.
        matchedCertCount = 0;
        // 获取已安装的证书列表
        certList = CertListLoader.getUserCertList(appHandle.getContext());
        for (int i = 0; i < dognumList.size(); i++) {
            for (int j = 0; j < certList.size(); j++) {
                if (TextUtils.equals(dognumList.get(i).getDognum(), certList.get(j).getSerial())) {
                    matchedCertCount = matchedCertCount + 1;
                    break;
                }
            }
        }
        if (matchedCertCount != dognumList.size() && getActivity() != null) {
            //未在本地找到证书
            if (certNotFoundDialog == null) {
                certNotFoundDialog = new CertStatusDialog(getActivity(), 3, ConfigManager.getConfigValue("ejs_cert_find_url"));
            }
            certNotFoundDialog.show();
        }
        // Loading ends whether or not certificates matched.
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered first, so no event reaches this fragment after the handle is cleared below.
        // This pairs with the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (appHandle != null) {
            this.appHandle = null;
        }
        if (presenter != null) {
            // The presenter is static, so this also ends it for any other instance sharing it.
            presenter.onDestroy();
        }
        if (loadingDialog != null) {
            loadingDialog.dispose();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(EventMessage msg) {
        // Runs on the main thread, so it can touch views directly.
        switch (msg.type) {
            case 4097:
                if (msg.data != null) {
                    if (TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/bztmodule")) {
                        // Dark status-bar text when "bartxtcolor" is a nonzero number. With 0
                        // passed as the fallback, a missing value keeps light text.
                        appHandle.setStatusBarFontDark(StringUtils.toIntWithDefault(msg.data.get("bartxtcolor"), 0) != 0);
                    }
                    // 更新主界面
                    int mainmodule = StringUtils.toInt(msg.data.get("mainmodule"));
                    if (mainmodule == 1) {
                        if (presenter != null) {
                            presenter.getMainpageInfo();
                        }
                    }
                }
                break;
            case 16642:
            case 24577:
                View view = getView();
                if (view != null) {
                    // Posted to the view's queue so the quick-entry update runs after the current
                    // frame. It is skipped when the fragment has no view.
                    view.post(() -> presenter.updateAppQuickStart());
                }
                break;
            case 24592:
                // For example, with webCardCount 2 the first event gives 1 < 2 and keeps waiting,
                // and the second gives 2 and ends loading. When webCardCount is 0, every event
                // ends loading at once.
                loadedCount++;
                if (loadedCount >= webCardCount) {
                    // 页面加载完成，停止刷新
                    hideLoading();
                    // 刷新布局
                    binding.customRefreshLayout.setEnableRefresh(true);
                    // The reset starts the count again for the next rebuild.
                    loadedCount = 0;
                }
                break;
            default:
                break;
        }
    }
}
