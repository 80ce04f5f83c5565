/*
 * ButterKnife binding for DeviceCheckActivity. The constructor looks up the code view and both
 * buttons in the given root view, stores the code view in the activity, and wires the buttons to
 * scan and getVerifyCodeHint through debouncing click listeners. unbind removes those listeners,
 * drops every reference, and can succeed only once.
 */
package com.quaralia.app.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.mobileframenew.mshield.shandong.R;

public class DeviceCheckActivity_ViewBinding implements Unbinder {
    private DeviceCheckActivity activity;

    private View scanButton;

    private View hintButton;

    public DeviceCheckActivity_ViewBinding(DeviceCheckActivity target, View source) {
        this.activity = target;
        // Throws if the id is not found in source; the quoted string names the member in that
        // error message.
        target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifyCodeView'", VerifyCodeView.class);
        scanButton = Utils.findRequiredView(source, R.id.btn_scan, "method 'scan'");
        // DebouncingOnClickListener ignores clicks that follow too quickly after one already
        // handled.
        scanButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.scan();
            }
        });
        hintButton = Utils.findRequiredView(source, R.id.btn_hint, "method 'getVerifyCodeHint'");
        hintButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.getVerifyCodeHint();
            }
        });

    }


    @Override
    public void unbind() {
        DeviceCheckActivity activity = this.activity;
        // The first unbind nulls the activity reference, so a second call fails here.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.verifyCodeView = null;
        // Listeners are removed before the references are dropped, so the buttons stop holding
        // listeners that capture the activity.
        this.scanButton.setOnClickListener(null);
        this.scanButton = null;
        this.hintButton.setOnClickListener(null);
        this.hintButton = null;
    }
}
