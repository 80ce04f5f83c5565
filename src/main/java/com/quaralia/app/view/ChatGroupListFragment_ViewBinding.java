/*
 * Fills ChatGroupListFragment's list, status frame and refresh layout from the view tree by id,
 * requiring each to exist and be of the given type. unbind nulls the stored target before clearing
 * the fields, so it works once per binding and a second call throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class ChatGroupListFragment_ViewBinding implements Unbinder {
    public ChatGroupListFragment target;

    public ChatGroupListFragment_ViewBinding(ChatGroupListFragment target, View source) {
        this.target = target;

        target.elv = Utils.findRequiredViewAsType(source, R.id.rl, "field 'elv'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ChatGroupListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All three fields go back to null, so fragment code touching them after unbind sees null.
        target.elv = null;
        target.flStatus = null;
        target.customRefreshLayout = null;
    }
}
