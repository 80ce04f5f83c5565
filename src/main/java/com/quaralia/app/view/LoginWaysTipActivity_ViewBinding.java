/*
 * Connects LoginWaysTipActivity's fields to its layout and sends clicks on the back arrow, title
 * icon, change-way button and exit button to onViewClicked. The constructor looks up each view by
 * id, casts it to the field's type and keeps the four clickable views. unbind later detaches their
 * listeners and clears every field, and it may run only once.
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginWaysTipActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null to reject a repeat call.
     */
    public LoginWaysTipActivity target;

    public View ivBackView;

    /**
     * Kept only for unbind; onViewClicked has no case for this id, so its clicks change nothing.
     */
    public View ivTitleIconView;

    public View btnChangeWayView;

    public View btnOutView;

    public LoginWaysTipActivity_ViewBinding(final LoginWaysTipActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView fail with the quoted field description, so the
        // layout and these bindings must stay in step.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Each listener forwards to onViewClicked, which switches on the view id to decide the
        // action; the debouncing base class suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_title_icon, "field 'ivTitleIcon' and method 'onViewClicked'");
        target.ivTitleIcon = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
        ivTitleIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title and hint texts are only looked up and typed; initView replaces the title text
        // in mode 2.
        target.tvTipTitle = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);
        target.tvTipChoose = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tip_choose, "field 'tvTipChoose'", TextView.class);
        // Clicks here and on btnOut both open the password login page with the stored login id.
        view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_change_way, "field 'btnChangeWay' and method 'onViewClicked'");
        target.btnChangeWay = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_change_way, "field 'btnChangeWay'", QMUIRoundButton.class);
        btnChangeWayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_out, "field 'btnOut' and method 'onViewClicked'");
        target.btnOut = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_out, "field 'btnOut'", QMUIRoundButton.class);
        btnOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The container gets no children here; initView adds the tip rows to it.
        target.llOtherWaysContainer = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.ll_other_ways_container, "field 'llOtherWaysContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LoginWaysTipActivity target = this.target;
        // Guards against a second unbind, since target is nulled right after.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.ivTitleIcon = null;
        target.tvTipTitle = null;
        target.tvTipChoose = null;
        target.btnChangeWay = null;
        target.btnOut = null;
        target.llOtherWaysContainer = null;

        // Clearing each listener drops the anonymous classes' hold on the activity, and the stored
        // views are nulled with it.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivTitleIconView.setOnClickListener(null);
        ivTitleIconView = null;
        btnChangeWayView.setOnClickListener(null);
        btnChangeWayView = null;
        btnOutView.setOnClickListener(null);
        btnOutView = null;
    }
}
