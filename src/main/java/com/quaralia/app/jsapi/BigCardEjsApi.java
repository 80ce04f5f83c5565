/*
 * Static bridge handlers let a web card page, reached through its EjsPageView, retitle the big
 * card, resize its card and attach an entrance that opens the big card. Each handler reads its
 * arguments from the JSON object, acts on the card only when the page callback is a WebCardView,
 * and reports through jsCallback when one is given. The handlers share state through view tags on
 * the card. The title stored by setBigCardTitle is applied when the entrance opens the big card.
 * The entrance flag stored by showBigCardEntrance makes setCardHeight add the footer height, so
 * showBigCardEntrance must run first for the footer to be counted.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.card.CardView;

import app.ui.binding.BigCardEntranceBinding;
import app.ejs.fragment.EjsPageView;
import lib.frame.core.util.device.DensityUtil;
import app.ui.view.callback.PageCallback;

import org.json.JSONObject;

public class BigCardEjsApi implements IBridgeImpl {
    public static String RegisterName = "basicCard";

    /**
     * 设置大卡片标题
     *
     * @param pageInfo    页面信息
     * @param webView     webView
     * @param jsonObject  入参
     * @param jsCallback  回调
     */
    public static void setBigCardTitle(EjsPageView pageInfo, EJSWebView webView, JSONObject jsonObject, Callback jsCallback) {

        // optString gives an empty string when "text" is missing, so a missing or empty title
        // changes nothing but is still reported as success below.
        String title = jsonObject.optString("text");
        if (!TextUtils.isEmpty(title)) {
            PageCallback callback = pageInfo.getCallback();
            // The title is kept as a tag on the card so the entrance click handler in
            // showBigCardEntrance can put it on the big card later.
            if (callback instanceof WebCardView) {
                ((WebCardView) callback).setTag(R.id.card_view_big_card_title_txt, title);
            }

            // The live big card is only retitled when the page sits in MainActivity and the card is
            // showing.
            Activity activity = pageInfo.getTitleBar().getActivity();
            BigCardView cardView = activity instanceof MainActivity ? ((MainActivity) activity).getBigCardView() : null;
            if (cardView != null && cardView.getShowing()) {
                cardView.setTitle(title);
            }
        }
        if (jsCallback != null) {
            jsCallback.applySuccess();
        }
    }


    /**
     * 设置卡片高度
     *
     * @param pageInfo   页面信息
     * @param webView    webView
     * @param jsonObject 入参
     * @param jsCallback 回调
     */
    public static void setCardHeight(EjsPageView pageInfo, EJSWebView webView, JSONObject jsonObject, Callback jsCallback) {
        // The default of -1 marks a missing or non-integer height and leads to the failure branch;
        // 0 is accepted.
        final int height = jsonObject.optInt("height", -1);
        if (height > -1) {
            final int pxHeight = DensityUtil.dp2px(webView.getContext(), height);

            PageCallback callback = pageInfo.getCallback();
            if (callback instanceof WebCardView) {
                WebCardView cardView = ((WebCardView) callback);
                Object tag = cardView.getTag(R.id.card_view_show_big_card_entrance);
                // This tag is written by showBigCardEntrance. When the entrance is shown, the
                // footer height is added so the web content keeps the requested height above it:
                // for example, 300 px plus a 96 px footer gives 396. getHeight returns 0 before
                // the footer is laid out, so nothing is added then.
                if (tag instanceof Boolean && (Boolean) tag) {
                    cardView.setCardContentHeight(pxHeight + cardView.getFooterViewHolder().container.getHeight());
                } else {
                    cardView.setCardContentHeight(pxHeight);
                }
            }
            // Success is reported even when the page is not a WebCardView and nothing was resized.
            if (jsCallback != null) {
                jsCallback.applySuccess();
            }
        } else {
            if (jsCallback != null) {
                jsCallback.applyFail("参数异常");
            }
        }
    }

    /**
     * 展示大卡片入口
     *
     * @param pageInfo   页面信息
     * @param webView    webView
     * @param jsonObject 入参
     * @param jsCallback 回调
     */
    public static void showBigCardEntrance(EjsPageView pageInfo, EJSWebView webView, JSONObject jsonObject, Callback jsCallback) {
        PageCallback callback = pageInfo.getCallback();
        if (callback instanceof WebCardView) {
            WebCardView cardView = (WebCardView) callback;

            // With no arguments, the entrance is shown on a white background with the built-in
            // pull-down icon.
            boolean showEntrance = jsonObject.optBoolean("showEntrance", true);
            String bgColor = jsonObject.optString("bgColor", "#FFFFFF");
            String icon = jsonObject.optString("icon", "");

            CardView.BarViewHolder barViewHolder = cardView.getFooterViewHolder();

            //标记卡片页面是否显示主入口
            cardView.setTag(R.id.card_view_show_big_card_entrance, showEntrance);

            if (showEntrance) {
                // An entrance attached by an earlier call is removed before a fresh one is attached.
                View oldEntrance = barViewHolder.container.findViewById(R.id.fl_container);
                if (oldEntrance != null) {
                    barViewHolder.container.removeView(oldEntrance);
                }
                // Passing true attaches the inflated entrance to the footer container. This is why
                // a leftover entrance would otherwise stack with the new one.
                BigCardEntranceBinding binding = BigCardEntranceBinding.inflate(LayoutInflater.from(cardView.getContext()), barViewHolder.container, true);
                barViewHolder.setContainerVisibility(View.VISIBLE);

                // Color.parseColor throws for a string it cannot read. The exception is caught, so
                // the background stays as inflated and the icon and click handler are still set
                // up.
                try {
                    binding.flContainer.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //显示入口icon
                if (TextUtils.isEmpty(icon)) {
                    binding.ivCardPullDown.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    // A non-empty icon is loaded by Glide into the same image view that otherwise
                    // shows the built-in image.
                    Glide.with(binding.ivCardPullDown).load(icon).into(binding.ivCardPullDown);
                }
                // The activity is looked up at click time. Outside MainActivity, or when it has no
                // big card view, the click does nothing.
                binding.flContainer.setOnClickListener(v -> {
                    //进入大卡片
                    Activity activity = pageInfo.getTitleBar().getActivity();
                    if (activity instanceof MainActivity) {
                        BigCardView bigCardView = ((MainActivity) activity).getBigCardView();
                        if (bigCardView != null) {
                            bigCardView.showCard(cardView);
                            // The title is set after showCard, and only when setBigCardTitle has
                            // stored one on this card.
                            Object titleTag = cardView.getTag(R.id.card_view_big_card_title_txt);
                            if (titleTag != null) {
                                bigCardView.setTitle(titleTag.toString());
                            }
                        }
                    }
                });
            } else {
                // Hiding only hides the footer container and leaves any inflated entrance
                // attached. The false tag stored above stops setCardHeight from adding the footer
                // height.
                barViewHolder.setContainerVisibility(View.GONE);
            }

            if (jsCallback != null) {
                jsCallback.applySuccess();
            }
        } else {
            // The flag and entrance cannot be set without a WebCardView, so the call fails.
            if (jsCallback != null) {
                jsCallback.applyFail("设置失败");
            }
        }
    }
}
