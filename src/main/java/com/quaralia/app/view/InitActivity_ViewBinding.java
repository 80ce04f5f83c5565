/*
 * Binds the skip button (bt_jump) and the advertisement area (view) to InitActivity.onClick
 * through ButterKnife debouncing listeners, which swallow rapid repeat taps. unbind detaches both
 * listeners.
 */
package com.quaralia.app.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * 启动页
 */
public class InitActivity_ViewBinding implements Unbinder {
    public InitActivity target;
    public View jumpView; //跳过按钮
    public View adView;//广告图片

    public InitActivity_ViewBinding(InitActivity target, View source) {
        this.target = target;
        //跳过按钮
        this.jumpView = Utils.findRequiredView(source, R.id.bt_jump, "method 'onClick'");
        this.jumpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        //广告展示处
        adView = Utils.findRequiredView(source, R.id.view, "method 'onClick'");
        adView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null. The listeners are cleared so the
        // views stop referencing the activity.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.jumpView.setOnClickListener(null);
            this.jumpView = null;
            adView.setOnClickListener(null);
            adView = null;
        }
    }
}
