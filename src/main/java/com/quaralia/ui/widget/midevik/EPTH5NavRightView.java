/*
 * Builds a small navigation pill holding a 'more' and a 'close' button, and forwards their taps to
 * an EPTH5NavListener. The constructor stores the style flag and listener, then calls initView.
 * initView inflates the layout, finds the views, sets icons and dp padding, applies setStyle and
 * wires the clicks. setStyle can be called again later to switch between a tinted background with
 * white icons and a transparent background with untinted icons.
 */
package com.quaralia.ui.widget.midevik;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaralia.ui.R;

import lib.frame.core.util.device.DensityUtil;

public class EPTH5NavRightView extends FrameLayout implements View.OnClickListener {
    public ViewGroup rootLayout;
    public ImageView moreIv;
    public ImageView closeIv;
    public EPTH5NavListener listener;
    public boolean darkStyle;

    public EPTH5NavRightView(Context context) {
        // Defaults to the dark style with no listener, so taps do nothing until listener is set.
        this(context, true, null);
    }

    public EPTH5NavRightView(Context context, boolean darkStyle, EPTH5NavListener listener) {
        super(context);
        this.darkStyle = darkStyle;
        this.listener = listener;
        // Runs from the constructor, so an initView override in a subclass executes before that
        // subclass's own constructor body.
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_midevik_nav_right_view, this);
        rootLayout = (ViewGroup) findViewById(R.id.midevik_root);
        closeIv = (ImageView) findViewById(R.id.midevik_close);
        moreIv = (ImageView) findViewById(R.id.midevik_more);
        closeIv.setImageResource(R.mipmap.ic_shutdown);
        moreIv.setImageResource(R.mipmap.all_btn_more);


        int closePadding = DensityUtil.dp2px(getContext(), 8f);
        int morePadding = DensityUtil.dp2px(getContext(), 3f);
        moreIv.setPadding(morePadding, morePadding, morePadding, morePadding);
        closeIv.setPadding(closePadding, closePadding, closePadding, closePadding);

        // Has to follow the findViewById calls, since setStyle writes to rootLayout, moreIv and
        // closeIv.
        setStyle(darkStyle);
        closeIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
    }

    public ImageView getMoreIv() {
        return moreIv;
    }

    @Override
    public void onClick(View view) {
        if (listener!=null) {
            if (view == moreIv) {
                listener.onMoreClick();
            } else {
                listener.onCloseClick();
            }
        }
    }

    public void setStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
        // mutate gives this view its own copy of the drawable state, so setColor below does not
        // change other users of the same resource; the cast expects the resource to be a
        // GradientDrawable.
        GradientDrawable backDraw = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_midevik_nav_right_bg).mutate();
        if (darkStyle) {
            backDraw.setColor(ContextCompat.getColor(getContext(), R.color.black_44));
            moreIv.setBackgroundResource(R.drawable.frm_midevik_nav_more1_bg);
            closeIv.setBackgroundResource(R.drawable.frm_midevik_nav_close1_bg);
            closeIv.setColorFilter(Color.WHITE);
            moreIv.setColorFilter(Color.WHITE);
        } else {
            backDraw.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
            moreIv.setBackgroundResource(R.drawable.frm_midevik_nav_more_bg);
            closeIv.setBackgroundResource(R.drawable.frm_midevik_nav_close_bg);
            closeIv.clearColorFilter();
            moreIv.clearColorFilter();
        }
        rootLayout.setBackgroundDrawable(backDraw);
    }
}
