/*
 * Attaches a debounced click listener to the ll_computer view that calls the fragment's
 * clickComputer, and keeps the view so unbind can detach the listener again. unbind may be called
 * once; a second call throws because target is already null.
 */
package com.quaralia.app.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChatDeviceFragment_ViewBinding implements Unbinder {
    public ChatDeviceFragment target;

    public View viewComputer;

    public ChatDeviceFragment_ViewBinding(final ChatDeviceFragment target, View source) {
        this.target = target;

        View view;
        // The view is required, so a layout without ll_computer makes construction throw.
        view = Utils.findRequiredView(source, R.id.ll_computer, "method 'clickComputer'");
        viewComputer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickComputer();
            }
        });
    }

    @Override
    public void unbind() {
        ChatDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewComputer.setOnClickListener(null);
        viewComputer = null;
    }
}
