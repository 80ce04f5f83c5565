package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.SwitchButton;

/**
 * Binds the switches and text view, and routes clicks on the ignore-all and clear rows to
 * MessageSetActivity.onClick.
 */
public class MessageSetActivity_ViewBinding implements Unbinder {
    public MessageSetActivity target;

    public View ignoreAllView;
    public View clearView;

    public MessageSetActivity_ViewBinding(MessageSetActivity target, View source) {
        this.target = target;

        target.tbTop = Utils.findRequiredViewAsType(source, R.id.tb_message_top, "field 'tbTop'", SwitchButton.class);
        target.tbNoDisturb = Utils.findRequiredViewAsType(source, R.id.tb_message_nodisturb, "field 'tbNoDisturb'", SwitchButton.class);
        target.tvMessageClear = Utils.findRequiredViewAsType(source, R.id.tv_message_clear, "field 'tvMessageClear'", TextView.class);
        View view;
        // rl_ingnore_all is bound both as a field and as a click target. rl_message_clear below
        // only gets a click handler.
        view = Utils.findRequiredView(source, R.id.rl_ingnore_all, "field 'rlIngnoreAll' and method 'onClick'");
        target.rlIngnoreAll = Utils.castView(view, R.id.rl_ingnore_all, "field 'rlIngnoreAll'", LinearLayout.class);
        // The row views are kept here so unbind can detach their listeners.
        this.ignoreAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both rows call the same onClick, which tells them apart by view id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_message_clear, "method 'onClick'");
        this.clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MessageSetActivity target = this.target;
        // Calling unbind a second time throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbTop = null;
        target.tbNoDisturb = null;
        target.tvMessageClear = null;
        target.rlIngnoreAll = null;

        // Removing the listeners drops the anonymous DebouncingOnClickListener objects, which hold the old
        // target.
        this.ignoreAllView.setOnClickListener(null);
        this.ignoreAllView = null;
        this.clearView.setOnClickListener(null);
        this.clearView = null;
    }
}
