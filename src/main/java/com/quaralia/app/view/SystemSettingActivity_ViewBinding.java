/*
 * Connects SystemSettingActivity to its layout: the constructor looks up each bound view in
 * source, stores four of them in the activity's fields, and gives each of the six clickable views
 * a debouncing listener that forwards to onViewClicked. The clickable views are also kept here so
 * unbind can detach their listeners, after which it clears the activity's fields. unbind may run
 * only once; a second call throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SystemSettingActivity_ViewBinding implements Unbinder {
    public SystemSettingActivity target;

    public View msgView;
    public View logoutView;
    public View noticeView;
    public View phoneView;
    public View llvPhoneView;
    public View clearCacheView;

    public SystemSettingActivity_ViewBinding(SystemSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, so the layout
        // must contain every id used here; this one View is both stored in the field and given a
        // click listener.
        view = Utils.findRequiredView(source, R.id.ll_msg, "field 'llMsg' and method 'onViewClicked'");
        target.llMsg = Utils.castView(view, R.id.ll_msg, "field 'llMsg'", LinearLayout.class);
        msgView = view;
        // Debouncing stops a rapid second tap from running onViewClicked again before the first is
        // handled; each listener passes the clicked view through so onViewClicked can switch on
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvClearCache and tvCache only get field assignments; clear-cache taps come from the
        // ll_clear_cache row instead.
        target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onViewClicked'");
        target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'",
                QMUIRoundButton.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
        // ll_notice, ll_phone, llv_phone and ll_clear_cache have no field in the activity, so
        // these holders are the only references unbind can use to remove their listeners.
        view = Utils.findRequiredView(source, R.id.ll_notice, "method 'onViewClicked'");
        noticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onViewClicked'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llv_phone, "method 'onViewClicked'");
        llvPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'onViewClicked'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }



    @Override
    public void unbind() {
        // this.target is cleared before anything else so a second unbind sees null and throws.
        SystemSettingActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llMsg = null;
        target.tvClearCache = null;
        target.btnLogout = null;
        target.tvCache = null;

        // Listeners are removed before the references are dropped, since each anonymous listener
        // holds the activity and would otherwise stay attached to its view.
        msgView.setOnClickListener(null);
        msgView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        noticeView.setOnClickListener(null);
        noticeView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        llvPhoneView.setOnClickListener(null);
        llvPhoneView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
    }
}
