/*
 * Builds a card whose body holds an auto-scrolling image banner with an indicator. Every
 * constructor ends in initBanner, which creates a SimpleImageBanner, points it at the card's own
 * bannerBeans list and adds it to rlCardBody; setData later refills that same list and hands it to
 * the banner again. Taps are turned from a page position back into a BannerBean and passed to the
 * listener set through setOnBannerItemClick.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import lib.frame.view.widget.banner.effect.indicator.style.IndicatorStyle;
import lib.frame.view.widget.banner.effect.page.PageEffect;

import java.util.ArrayList;
import java.util.List;

/*
 * banner 卡片
 */
public class BannerCardView extends CardView {
    /**
     * banner数据
     */
    public final List<BannerBean> bannerBeans = new ArrayList<>();
    /**
     * 数据容器
     */
    public SimpleImageBanner<BannerBean> imageBanner;
    /**
     * item 的点击事件
     */
    public OnBannerItemClickListener itemClickListener;

    /**
     * Uses indicator gravity Gravity.CENTER with card type 1.
     */
    public BannerCardView(Context context) {
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner(context);
    }

    /**
     * Field initializers run after super() returns. The gravity assigned in the constructor body
     * therefore replaces CENTER before initBanner reads it, and the XML constructors keep CENTER.
     */
    public int indicatorGravity = Gravity.CENTER;

    public BannerCardView(Context context, int indicatorGravity) {
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardType) {
        super(context, cardType);
        this.indicatorGravity = indicatorGravity;
        initBanner(context);
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public void initBanner(Context context) {
        //创建
        this.imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        // The banner is given bannerBeans itself, which is still empty at this point.
        imageBanner.setSource(bannerBeans);
        imageBanner.setIndicatorStyle(IndicatorStyle.class);
        imageBanner.setPageEffect(PageEffect.class);
        imageBanner.setAutoScrollEnable(true);
        imageBanner.setIndicatorShow(true);

        // The listener field is read at click time, so setOnBannerItemClick may be called after
        // construction; the size check drops positions that no longer exist, e.g. position 3 after
        // setData shrank the list to 2 items.
        imageBanner.setOnItemClickListener(position -> {
            if (itemClickListener != null && bannerBeans.size() > position) {
                itemClickListener.onBannerClick(bannerBeans.get(position));
            }
        });

        // 添加
        rlCardBody.addView(imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public void startBanner() {
        // Auto scroll was only enabled in initBanner; this call starts it.
        imageBanner.startScroll();
    }

    public void setData(List<? extends BannerBean> data) {
        // The final list is cleared and refilled in place because both the banner and the click
        // handler use it; a null argument throws at addAll after the clear has already emptied the
        // list.
        bannerBeans.clear();
        bannerBeans.addAll(data);
        imageBanner.setSource(bannerBeans);
    }

    public void setOnBannerItemClick(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onBannerClick(BannerBean beanWithColor);
    }
}
