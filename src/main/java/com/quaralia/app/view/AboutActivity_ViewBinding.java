/*
 * Binds AboutActivity's views and click handlers the way ButterKnife generated code does. The
 * constructor looks up each required view in source, assigns the activity's fields and attaches
 * debounced click listeners that call the activity's annotated methods. It keeps each clicked view
 * so that unbind can detach the listeners and release the views. Binding happens once per
 * instance, and unbind can run only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.BadgeView;

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity target;

    public View viewUpdateLogs;

    public View viewPrivacy;

    public View viewUpdate;

    public View viewService;

    /**
     * Each required lookup throws when the id is missing or the type does not match, and the
     * quoted field and method names go into that error message. rl_updateLogs is needed both as a
     * field and as a click target, so it is looked up once and cast.
     */
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvBadge'", BadgeView.class);
        target.tvNoupdate = Utils.findRequiredViewAsType(source, R.id.tv_noupdate, "field 'tvNoupdate'", TextView.class);
        target.tvProvision = Utils.findRequiredViewAsType(source, R.id.tv_provision, "field 'tvProvision'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_updateLogs, "field 'rlUpdateLogs' and method 'goShowUpdateLogs'");
        target.rlUpdateLogs = Utils.castView(view, R.id.rl_updateLogs, "field 'rlUpdateLogs'", RelativeLayout.class);
        viewUpdateLogs = view;
        // A debounced listener ignores a click that arrives before the previous bound click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goShowUpdateLogs();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'goPrivacy'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goPrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_service, "method 'goService'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goService();
            }
        });
    }

    /**
     * target is cleared first, so a second call throws. The activity fields are nulled and the
     * listeners removed so that the views no longer reference the activity.
     */
    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvVersion = null;
        target.tvBadge = null;
        target.tvNoupdate = null;
        target.tvProvision = null;
        target.rlUpdateLogs = null;

        viewUpdateLogs.setOnClickListener(null);
        viewUpdateLogs = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewService.setOnClickListener(null);
        viewService = null;
    }
}
