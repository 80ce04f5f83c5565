/*
 * Connects the device check page to its layout: the constructor assigns the back arrow, title
 * icon, tip title and options container to the page's fields and routes clicks on the first two to
 * onViewClicked. Both listeners are DebouncingOnClickListener, which drops rapid repeated clicks.
 * The two clickable views are kept in fields so unbind can detach their listeners after nulling
 * the page's fields; a second unbind throws.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.baidumap.R;

public class LoginDeviceCheckActivity_ViewBinding implements Unbinder {
    public LoginDeviceCheckActivity target;

    /**
     * Kept only so unbind can remove the listeners.
     */
    public View backView;
    public View titleIconView;

    public LoginDeviceCheckActivity_ViewBinding(LoginDeviceCheckActivity target, View source) {

        this.target = target;

        // The description string appears in the error message if the view is missing.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(View v) {

                target.onViewClicked(v);

            }

        });

        view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_title_icon, "field 'ivTitleIcon' and method 'onViewClicked'");

        target.ivTitleIcon = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);

        titleIconView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(View v) {

                target.onViewClicked(v);

            }

        });

        target.tvTipTitle = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);

        target.llOtherWaysContainer = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.ll_other_ways_container, "field 'llOtherWaysContainer'", LinearLayout.class);

    }

    @Override

    public void unbind() {

        LoginDeviceCheckActivity target = this.target;

        if (target == null) {

            throw new IllegalStateException("Bindings already cleared.");

        }

        // Nulled first so a repeated call reaches the exception above.
        this.target = null;


        target.ivBack = null;

        target.ivTitleIcon = null;

        target.tvTipTitle = null;

        target.llOtherWaysContainer = null;


        // Detaching the listeners drops their references to the page.
        backView.setOnClickListener(null);

        backView = null;

        titleIconView.setOnClickListener(null);

        titleIconView = null;


    }

}
