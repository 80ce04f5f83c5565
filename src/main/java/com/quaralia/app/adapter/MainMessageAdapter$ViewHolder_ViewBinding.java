/*
 * Fills every view field of a message-list row holder by looking up its id in the row view and
 * casting it to the expected type, including the rounded avatar, the badge and the root
 * ConstraintLayout. ButterKnife's required lookup throws when an id is missing or the view has the
 * wrong type, so a bound holder has no null view fields. unbind reverses this by clearing all
 * twelve fields and dropping the holder reference, after which the binding cannot be used again.
 */
package com.quaralia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MainMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind, and is null afterwards.
     */
    public MainMessageAdapter.ViewHolder target;

    public MainMessageAdapter$ViewHolder_ViewBinding(MainMessageAdapter.ViewHolder target, View source) {
        this.target = target;

        // The avatar must be a RoundedImageView, since binding later calls its setOval and
        // mutateBackground.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.llLastline = Utils.findRequiredViewAsType(source, R.id.ll_lastline, "field 'llLastline'", LinearLayout.class);
        target.ivOverhead = Utils.findRequiredViewAsType(source, R.id.iv_overhead, "field 'ivOverhead'", ImageView.class);
        // tv_tips is looked up as a BadgeView, so the layout must declare that widget there; a
        // plain TextView would make the cast fail.
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", BadgeView.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.ivNodisturb = Utils.findRequiredViewAsType(source, R.id.iv_nodisturb, "field 'ivNodisturb'", ImageView.class);
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        MainMessageAdapter.ViewHolder target = this.target;
        // A repeated unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvHead = null;
        target.tvContent = null;
        target.tvDatetime = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.llLastline = null;
        target.ivOverhead = null;
        target.tvTips = null;
        target.tvTag = null;
        target.ivNodisturb = null;
        target.layRoot = null;
    }
}
