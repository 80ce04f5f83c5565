/*
 * Butter Knife binding for ComingCallSettingActivity. The constructor looks up views by id in the
 * source view and stores them in the activity's fields. It also attaches debounced click listeners
 * to the tb_btn and rl_syn_org views, which call the activity's clickOpenSwitch and synOrg
 * methods. unbind reverses this and may run only once per binding.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.SwitchButton;

public class ComingCallSettingActivity_ViewBinding implements Unbinder {
    public ComingCallSettingActivity target;

    /**
     * The clickable views are kept here so that unbind can detach their listeners.
     */
    public View tbBtn;
    public View rlSynOrg;

    public ComingCallSettingActivity_ViewBinding(final ComingCallSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not in the layout or the view has the wrong
        // type, so a layout change fails at bind time.
        target.tbOpenFile = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tbOpenFile'", SwitchButton.class);
        target.tbStartNotification = Utils.findRequiredViewAsType(source, R.id.tb_notification, "field 'tbStartNotification'", SwitchButton.class);
        target.rlCommingCallNotificationItem = Utils.findRequiredViewAsType(source, R.id.rl_comming_call_notification_item, "field 'rlCommingCallNotificationItem'", RelativeLayout.class);
        target.tvCommingCallNotificationTip = Utils.findRequiredViewAsType(source, R.id.tv_comming_call_notification_tip, "field 'tvCommingCallNotificationTip'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tb_btn, "method 'clickOpenSwitch'");
        tbBtn = view;
        // DebouncingOnClickListener drops a second tap that arrives before the first click is
        // handled, so the method is not called twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOpenSwitch();
            }
        });

        target.tvSynTime = Utils.findRequiredViewAsType(source, R.id.tv_syn_time, "field 'tvSynTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_syn_org, "method 'synOrg'");
        rlSynOrg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.synOrg();
            }
        });
    }

    @Override
    public void unbind() {
        ComingCallSettingActivity target = this.target;
        if (target == null) {
            // A second unbind fails here, because target was set to null by the first call.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tbOpenFile = null;
            target.tbStartNotification = null;
            target.rlCommingCallNotificationItem = null;
            target.tvCommingCallNotificationTip = null;
            target.tvSynTime = null;
            // The listener is detached before the reference is dropped, so the view no longer
            // holds the anonymous listener and, through it, the activity.
            tbBtn.setOnClickListener(null);
            this.tbBtn = null;
            rlSynOrg.setOnClickListener(null);
            rlSynOrg = null;
        }
    }
}
