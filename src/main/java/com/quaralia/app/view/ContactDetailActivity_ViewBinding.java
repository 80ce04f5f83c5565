/*
 * Butter Knife binding for ContactDetailActivity. The constructor assigns seven views from the
 * source layout to the activity's fields. It also makes iv_head clickable with a debounced
 * listener that calls the activity's click method. unbind nulls every field and detaches that
 * listener, and it throws if called a second time.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;

public class ContactDetailActivity_ViewBinding implements Unbinder {
    public ContactDetailActivity target;

    public View ivHeadView;

    public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
        this.target = target;

        View view;
        target.llInfocontainer = Utils.findRequiredViewAsType(source, R.id.ll_infocontainer, "field 'llInfocontainer'", LinearLayout.class);
        target.llMenucontainer = Utils.findRequiredViewAsType(source, R.id.ll_menucontainer, "field 'llMenucontainer'", LinearLayout.class);
        // A single lookup serves both the ivHead field and the click handler. castView then checks
        // that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'click'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        // The avatar view is kept so unbind can remove its listener.
        ivHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on, so click can check the id.
                target.click(v);
            }
        });
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", DrawableText.class);
        target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_oujob, "field 'tvJob'", DrawableText.class);
        target.infoWater = Utils.findRequiredViewAsType(source, R.id.infoWater, "field 'infoWater'", FrmFrameLayout.class);
    }

    @Override
    public void unbind() {
        ContactDetailActivity target = this.target;
        if (target == null) {
            // target is null only after an earlier unbind, so a repeat call fails.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.llInfocontainer = null;
            target.llMenucontainer = null;
            target.ivHead = null;
            target.tvHead = null;
            target.tvName = null;
            target.tvJob = null;
            target.infoWater = null;
            ivHeadView.setOnClickListener(null);
            this.ivHeadView = null;
        }
    }
}
