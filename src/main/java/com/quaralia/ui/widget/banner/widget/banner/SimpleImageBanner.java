/*
 * Shows a pager of ShareInfo items, one page per item. Each page's image fills the page and is
 * loaded by Glide from the item's image URL. When the URL is null or empty, a fixed grey
 * ColorDrawable is shown instead. The item's title goes into whatever TextView the base class
 * hands to bindTitle. Every constructor ends in initPlaceholder, directly or through delegation,
 * so the drawable exists before any page is built.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;

import ejs.share.model.ShareInfo;

public class SimpleImageBanner<T extends ShareInfo> extends BaseIndicatorBanner<T, SimpleImageBanner<T>> {

    /**
     * Created once by initPlaceholder and shared by every page whose item has no image URL.
     */
    public ColorDrawable placeholderDrawable;

    public SimpleImageBanner(Context context) {
        this(context, Gravity.CENTER);
    }

    public void initPlaceholder() {
        //banner默认的背景占位色
        placeholderDrawable = new ColorDrawable(Color.parseColor("#555555"));
    }

    public SimpleImageBanner(Context context, int indicatorGravity) {
        super(context, indicatorGravity);
        initPlaceholder();
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlaceholder();
    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> createItemView(int position) {
        View inflate = View.inflate(context, R.layout.frm_banner_adapter_simple_image, null);

        ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
        T model = dataList.get(position);
        // FIT_XY stretches the image to the view's bounds in both directions, ignoring aspect
        // ratio, so images of any size fill the page.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        //图片地址为空时显示占位色
        String imgUrl = model.getImageUrl();
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls through to the
        // placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context)
                    .load(imgUrl)

                    .into(iv);
        } else {
            iv.setImageDrawable(placeholderDrawable);
        }
        return new Pair<>(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindTitle(TextView tv, int position) {
        // The title comes from the same dataList position as the page image, so titles and pages
        // line up index for index.
        T model = dataList.get(position);
        tv.setText(model.getTitle());
    }
}
