package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.epointhandwrite.R;

/**
 * Binds the five views used by MessageHistoryActivity from the given root view.
 */
public class MessageHistoryActivity_ViewBinding implements Unbinder {
    public MessageHistoryActivity target;

    public MessageHistoryActivity_ViewBinding(MessageHistoryActivity target, View source) {
        this.target = target;

        // The view_slide id comes from the imported R class. The other ids name their R class by
        // full package.
        target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
        target.llSlide = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.ll_slide, "field 'llSlide'", LinearLayout.class);
        target.tvUnreadMsg = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);
        target.tvAllMessage = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_all_message, "field 'tvAllMessage'", TextView.class);
        target.pagerContainer = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.msg_vp, "field 'pagerContainer'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MessageHistoryActivity target = this.target;
        // Calling unbind a second time throws. The target is cleared right after, so this check
        // catches any repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the activity holding no view references after unbind.
        target.viewSlide = null;
        target.llSlide = null;
        target.tvUnreadMsg = null;
        target.tvAllMessage = null;
        target.pagerContainer = null;
    }
}
