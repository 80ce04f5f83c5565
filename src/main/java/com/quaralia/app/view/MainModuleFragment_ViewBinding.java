/*
 * Connects MainModuleFragment to its layout. The constructor finds the views for the six fields in
 * source by id and casts them, and Butterknife's findRequired helpers throw, naming the field,
 * when a view is absent. It also finds the edit-card button and routes its clicks through a
 * DebouncingOnClickListener to goEditCardActivity. unbind nulls those fields, detaches the click
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class MainModuleFragment_ViewBinding implements Unbinder {
    public MainModuleFragment target;

    public View editCardButton;

    public MainModuleFragment_ViewBinding(MainModuleFragment target, View source) {
        this.target = target;

        target.llCardContainer = Utils.findRequiredViewAsType(source, R.id.ll_card_container, "field 'llCardContainer'", LinearLayout.class);
        target.llContainer = Utils.findRequiredViewAsType(source, com.quaralia.baidumap.R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.custom_refresh_layout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.llEditCard = Utils.findRequiredViewAsType(source, R.id.ll_edit_card, "field 'llEditCard'", LinearLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        editCardButton = Utils.findRequiredView(source, R.id.qbtn_edit_card, "method 'goEditCardActivity'");
        // The debouncing listener drops taps that come right after an accepted one, so a quick
        // double tap opens the edit screen once.
        editCardButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goEditCardActivity();
            }
        });
    }

    @Override
    public void unbind() {
        MainModuleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llCardContainer = null;
        target.llContainer = null;
        target.nsv = null;
        target.customRefreshLayout = null;
        target.llEditCard = null;
        target.flStatus = null;

        editCardButton.setOnClickListener(null);
        editCardButton = null;
    }
}
