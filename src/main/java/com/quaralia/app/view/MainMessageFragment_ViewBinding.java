/*
 * Binds MainMessageFragment's view fields to views found under a root view, and wires two click
 * handlers. The constructor looks up each id with ButterKnife's required-lookup helpers, which
 * throw when a view is missing or of the wrong type. It also gives ll_pcState and ll_IMState
 * debouncing click listeners that call goLogOutPc and reLoginIM. unbind nulls every bound field
 * and detaches both listeners, and it works only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class MainMessageFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the bindings as cleared.
     */
    public MainMessageFragment target;

    /**
     * The two clickable views are kept here only so unbind can remove their listeners.
     */
    public View pcStateView;

    public View imStateView;

    public MainMessageFragment_ViewBinding(final MainMessageFragment target, View source) {
        this.target = target;

        target.tvPcState = Utils.findRequiredViewAsType(source, R.id.tv_PcState, "field 'tvPcState'", TextView.class);
        target.llPcTip = Utils.findRequiredViewAsType(source, R.id.ll_pc_tip, "field 'llPcTip'", LinearLayout.class);
        // view is reused for both clickable lookups; each one is cast to its field type only after
        // the listener's view has been stored.
        View view;
        view = Utils.findRequiredView(source, R.id.ll_pcState,
                "field 'llPcState' and method 'goLogOutPc'");
        target.llPcState = Utils.castView(view, R.id.ll_pcState, "field 'llPcState'", LinearLayout.class);
        pcStateView = view;
        // The debouncing listener ignores a repeat click while an earlier one is still being
        // handled, so goLogOutPc is not fired twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goLogOutPc();
            }
        });
        target.linePcState = Utils.findRequiredView(source, R.id.line_pcState, "field 'linePcState'");
        target.ivIMState = Utils.findRequiredViewAsType(source, R.id.iv_IMState, "field 'ivIMState'", ImageView.class);
        target.tvIMState = Utils.findRequiredViewAsType(source, R.id.tv_IMState, "field 'tvIMState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_IMState,
                "field 'llIMState' and method 'reLoginIM'");
        target.llIMState = Utils.castView(view, R.id.ll_IMState, "field 'llIMState'", LinearLayout.class);
        imStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reLoginIM();
            }
        });
        target.lineIMState = Utils.findRequiredView(source, R.id.line_IMState, "field 'lineIMState'");
        target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_top_tip, "field 'tvTopTip'", TextView.class);
        target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RecyclerView.class);
        target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        target.llMainContent = Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'llMainContent'", LinearLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.rvMessageType = Utils.findRequiredViewAsType(source, R.id.rv_message_type, "field 'rvMessageType'", RecyclerView.class);
        target.cvMessageType = Utils.findRequiredViewAsType(source, R.id.cv_message_type, "field 'cvMessageType'", CardView.class);
        target.flMessageType = Utils.findRequiredViewAsType(source, R.id.fl_message_type, "field 'flMessageType'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainMessageFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPcState = null;
        target.llPcTip = null;
        target.llPcState = null;
        target.linePcState = null;
        target.ivIMState = null;
        target.tvIMState = null;
        target.llIMState = null;
        target.lineIMState = null;
        target.tvTopTip = null;
        target.rvTop = null;
        target.rvModule = null;
        target.customRefreshLayout = null;
        target.llMainContent = null;
        target.flStatus = null;
        target.rvMessageType = null;
        target.cvMessageType = null;
        target.flMessageType = null;

        // The anonymous listeners capture the fragment, so removing them stops these views from
        // keeping it reachable after unbind.
        pcStateView.setOnClickListener(null);
        pcStateView = null;
        imStateView.setOnClickListener(null);
        imStateView = null;
    }
}
