/*
 * Base for main pages that put quick-entry shortcuts and the user's avatar in the nav bar.
 * showQuickEnterIcons places at most three shortcut icons. When there are more, one of those three
 * slots becomes a "more" icon that opens a popup listing the rest, built by createQuickEnterPopup.
 * Every shortcut, in the bar or in the popup, routes the same way: create group goes through a
 * bridge call, scan opens the scanner whose result returns in onActivityResult, and any other
 * shortcut goes to PageNavigator. The remaining helpers style the nav bar, the title and the
 * avatar, and onReceiveMsg refreshes the avatar and name for two event types.
 */
package app.home.ui;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import app.helper.ImChannel;
import app.helper.PageNavigator;
import app.helper.ViewLayouts;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import mobile.frame.core.util.image.UserAvatarHelper;
import lib.frame.core.util.device.DensityUtil;
import app.core.util.AppSession;
import app.frame.base.BaseFragment;
import navbar.NavBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带快捷入口的主页面基类
 */
public abstract class QuickEnterFragment extends BaseFragment {

    @Deprecated
    public static void openCreateGroup(Context context, String url) {

        // The temporary-group flag is added only when the url has exactly one "?" and exactly one
        // "=" after it, with the value "1", whatever the key. For example, "p?temp=1" splits into
        // "p" and "temp=1", then into "temp" and "1", so istempgroup=1 is set. "p?a=1&b=2" splits
        // into three parts and is ignored.
        Map<String, String> param = new HashMap<>(1);
        param.put("method", "goCreateGroup");
        if (url.contains("?")) {
            String[] split = url.split("\\?");
            if (split.length == 2) {
                if (split[1].contains("=")) {
                    String[] value = split[1].split("=");
                    if (value.length == 2) {
                        if (TextUtils.equals(value[1], "1")) {
                            param.put("istempgroup", "1");
                        }
                    }
                }
            }
        }
        // The request goes to the current IM channel type's provider as an openNewPage action.
        BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);

    }


    public void setPulldownAnchor(int anchorViewId) {
        NbImageView nbPulldown = getNavViewHolder().arrowIcon;
        nbPulldown.setImageResource(R.mipmap.img_nav_pulldown);
        nbPulldown.setVisibility(View.VISIBLE);
        // The arrow is shown in every case, but its layout is changed only inside a
        // RelativeLayout.
        ViewGroup.LayoutParams layoutParam = nbPulldown.getLayoutParams();
        if (layoutParam instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParam;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.leftMargin = DensityUtil.dp2px(AppContext.getApplication(), 7.5f);
            // The start margin copies the 7.5 dp left margin so that right-to-left layouts match.
            params.setMarginStart(params.leftMargin);
            params.addRule(RelativeLayout.RIGHT_OF, anchorViewId);
            // Aligning top and bottom to the anchor centres the arrow on it vertically.
            params.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            nbPulldown.clearColorFilter();
            nbPulldown.setLayoutParams(params);
        }
    }

    public void applyNavBarColor() {
        NavBar navBar = frmActivity.getNavBar();
        if (navBar != null) {
            navBar.setBarColor(ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background));
            navBar.hideBottomLine();
            navBar.hideShadow();
        }
    }

    public QMUIListPopup createQuickEnterPopup(List<QuickBean> quickBeans) {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is not attached to an activity, so callers must check the
        // result.
        if (activity != null) {
            ArrayAdapter<QuickBean> popupAdapter = new ArrayAdapter<QuickBean>(activity, R.layout.wpl_quick_enter_item, quickBeans) {
                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                    // Row views are reused when possible, and each reuse rebinds the icon and
                    // text.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.wpl_quick_enter_item, parent, false);
                    }
                    ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
                    TextView tvText = convertView.findViewById(R.id.tv_text);

                    QuickBean quickBean = getItem(position);
                    if (quickBean != null) {
                        RequestBuilder<Drawable> iRequest = Glide.with(activity).load(quickBean.getImgurl());
                        // When the image URL fails to load, the shortcut's bundled icon is shown
                        // instead.
                        iRequest.apply(RequestOptions.errorOf(quickBean.getIconRes()));
                        iRequest.into(ivIcon);
                        tvText.setText(quickBean.getName());
                    }


                    return convertView;

                }
            };


            int width = QMUIDisplayHelper.dp2px(activity, 130);
            QMUIListPopup pop = new QMUIListPopup(activity, 2, popupAdapter) {
                @Override
                public int getRootLayout() {
                    return R.layout.wpl_popup_layout;
                }
            };
            // Items are read back from the same quickBeans list the adapter shows, so each
            // position maps to its row. The popup closes after every pick.
            pop.create(width, QMUIDisplayHelper.dp2px(activity, 400), (parent, view, pos, id) -> {
                QuickBean quickBean = quickBeans.get(pos);

                if (quickBean.isCreateGroup()) {
                    openCreateGroup(getContext(), quickBean.getAndroid());
                } else if (quickBean.isScanCapture()) {
                    PageNavigator.getInstance().openScanCapture(frmActivity);
                } else {
                    PageNavigator.getInstance().navigateEntrance(this, activity, quickBean);
                }
                pop.dismiss();
            });
            return pop;
        }
        return null;
    }

    /**
     * Gives a non-clickable 21 sp bold black title.
     */
    public void styleTitleView(TextView textView, String title) {
        textView.setClickable(false);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        textView.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.text_black));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void bindUserInfo() {

        // The back icon and first left text are reused as the avatar and its name overlay.
        NbImageView nbUserIcon = getNavViewHolder().backIcon;
        DrawableText nbUserName = getNavViewHolder().leftText1;
        nbUserIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewLayouts.setSize(nbUserIcon, 32, 32);
        nbUserIcon.setVisibility(View.VISIBLE);
        nbUserIcon.setRound(true);
        nbUserIcon.clearColorFilter();
        // Clearing the listeners stops taps on the avatar from doing what these views did before.
        nbUserIcon.setOnClickListener(null);
        nbUserName.setOnClickListener(null);
        nbUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        //确保userName在最上方
        nbUserName.bringToFront();
        // Avatar and name get the same 32 by 32 size, and the start margin below is shared, so the
        // name sits on top of the image.
        ViewLayouts.setSize(nbUserName, 32, 32);
        String icon = AppSession.getInstance().getPhotoUrl();
        UserAvatarHelper.bindAvatar(nbUserIcon, nbUserName, AppSession.getInstance().getUserInfo().optString("displayname"), icon);

        applyIconLayout(24);
    }

    /**
     * Both views get the same start margin so that they stay stacked.
     */
    public void applyIconLayout(int paddingStart) {
        NavBar.ToolbarViewHolder holder = getNavViewHolder();
        View[] views = {holder.backIcon, holder.leftText1};
        for (View view : views) {
            ViewLayouts.setMarginByGravity(view, paddingStart, Gravity.START);
        }
    }

    /**
     * Changes the caller's list in place: it removes an entry, inserts the "more" entry and
     * reverses a range.
     */
    public void showQuickEnterIcons(List<QuickBean> quickBeans) {

        QuickBean createGroupBean = null;
        //过滤非im下的创建群聊入口
        for (QuickBean quickBean : quickBeans) {
            if (quickBean.isCreateGroup()) {
                createGroupBean = quickBean;
                break;
            }
        }

        ImChannel imChannel = ImChannel.getInstance();

        // Only the first create-group entry is removed, and only when the IM channel is not ccim.
        if (createGroupBean != null && !imChannel.isCcim()) {
            quickBeans.remove(createGroupBean);
        }

        NbImageView[] nbImageViews = getNavViewHolder().rightIcons;
        List<QuickBean> others = new ArrayList<>();
        int max = quickBeans.size();
        // Worked example with A, B, C, D, E. The more entry M is inserted at index 2, giving A, B,
        // M, C, D, E. The popup gets C, D and E. The visible range A, B, M is reversed to M, B, A,
        // so icon 0 shows M, icon 1 shows B and icon 2 shows A.
        if (max > 3) {
            //三个以上，需要展开更多
            max = 3;
            quickBeans.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = 3; i < quickBeans.size(); i++) {
                others.add(quickBeans.get(i));
            }
        }
        List<QuickBean> subs = quickBeans.subList(0, max);
        // subList is a view, so the reversal also reorders the caller's list.
        Collections.reverse(subs);

        // Stops at whichever runs out first, the entries or the icon views. Icons past that point
        // are left unchanged.
        for (int i = 0; i < subs.size() && i < nbImageViews.length; i++) {
            final NbImageView navImageView = nbImageViews[i];
            navImageView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) navImageView.getLayoutParams()).height = DensityUtil.dp2px(frmActivity.getContext(), 20);
            final QuickBean quickBean = subs.get(i);
            RequestBuilder<Drawable> iRequest = Glide.with(this).load(quickBean.getImgurl());
            iRequest.apply(RequestOptions.errorOf(quickBean.getIconRes()));
            iRequest.into(navImageView);
            navImageView.clearColorFilter();
            navImageView.setOnClickListener(v -> {
                // The more entry is recognised by its rowguid "show_more". No popup opens when
                // nothing was moved into the overflow list.
                if (TextUtils.equals(quickBean.getRowguid(), "show_more")) {
                    if (!others.isEmpty()) {
                        QMUIListPopup popup = createQuickEnterPopup(others);
                        if (popup != null) {
                            popup.setAnimStyle(3);
                            popup.setPreferredDirection(1);
                            popup.show(navImageView);
                        }
                    }
                } else if (quickBean.isCreateGroup()) {
                    openCreateGroup(getContext(), quickBean.getAndroid());
                } else if (quickBean.isScanCapture()) {
                    PageNavigator.getInstance().openScanCapture(frmActivity);
                } else {
                    Context context = getContext();
                    if (context != null) {
                        PageNavigator.getInstance().navigateEntrance(this, context, quickBean);
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan with the scanner's request code is handled. Its result string is
        // passed on with the flag set to true.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String code = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);

                //处理解析结果

                PageNavigator.getInstance().handleScanResultWithFlag(frmActivity.getContext(), code, true);

            }
        }
    }

    public void onReceiveMsg(EventMessage msg) {

        // Handles only event types 4098 and 28673.
        if (4098 == msg.type || msg.type == 28673) {
            NavBar.ToolbarViewHolder holder = getNavViewHolder();
            if (holder != null) {
                ImageView imageView = holder.backIcon;
                DrawableText drawableText = holder.leftText1;
                if (imageView == null || drawableText == null) {
                    return;
                }
                // The avatar view's tag, read as a string, is compared with the current photo URL,
                // so the image is redrawn only when the URL has changed.
                String oldUrl = imageView.getTag().toString();
                String newUrl = AppSession.getInstance().getPhotoUrl();
                if (!TextUtils.equals(oldUrl, newUrl)) {
                    UserAvatarHelper.updateAvatar(imageView, drawableText, drawableText.getText().toString(), newUrl, -1, 0);
                }
                // The display name is refreshed on every matching event, even when the avatar is
                // unchanged.
                drawableText.setText(AppSession.getInstance().getUserInfo().optString("displayname"));
            }
        }
    }
}
