/*
 * Shows a guide pager whose pages are drawable resource ids from the inherited dataList. Each page
 * is inflated from one layout, and its image is loaded through Glide. Only the page at the last
 * index shows the jump text. The full constructor passes false to setBarEnabled, and both shorter
 * constructors delegate to it, so every instance gets that setting.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;

public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {
    public interface OnJumpClickListener {
        public void onJumpClick();
    }

    public OnJumpClickListener onJumpClickListener;

    public SimpleGuideBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBarEnabled(false);
    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> createItemView(int position) {
        View inflate = View.inflate(context, R.layout.frm_banner_adapter_simple_guide, null);

        ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_jump);

        // With three items, only position 2 shows the jump text; with a single item, position 0 is
        // both first and last and shows it.
        Integer integer = dataList.get(position);
        // 仅最后一页显示跳过按钮
        tv.setVisibility(position == dataList.size() - 1 ? VISIBLE : GONE);

        Glide.with(context)
                .load(integer)
                .into(iv);
        // The null check runs on each tap, so a listener set through setOnJumpClickL after the
        // pages exist still receives the click. With no listener set, the tap does nothing.
        tv.setOnClickListener(v -> {
            if (onJumpClickListener != null) {
                onJumpClickListener.onJumpClick();
            }
        });
        return new Pair<>(inflate, null);
    }

    public void setOnJumpClickL(OnJumpClickListener onJumpClickListener) {
        this.onJumpClickListener = onJumpClickListener;
    }

}
