/*
 * Reuses the right-side navigation pill's layout, click wiring and dark or light styling, then
 * replaces both icons with back-home and back images and gives both buttons an even 4dp padding.
 */
package com.quaralia.ui.widget.midevik;

import android.content.Context;

import com.quaralia.ui.R;

import lib.frame.core.util.device.DensityUtil;

public class EPTH5NavLeftView extends EPTH5NavRightView {
    public EPTH5NavLeftView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Must run first: it inflates the layout and assigns closeIv and moreIv, which the lines
        // below change.
        super.initView();

        closeIv.setImageResource(R.mipmap.nav_btn_backhome);
        moreIv.setImageResource(R.mipmap.nav_btn_back);

        int p = DensityUtil.dp2px(getContext(), 4f);
        moreIv.setPadding(p, p, p, p);
        closeIv.setPadding(p, p, p, p);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public EPTH5NavLeftView(Context context, boolean darkStyle, EPTH5NavListener listener) {
        super(context, darkStyle, listener);
    }
}
