/*
 * Connects ChooseGroupFragment's recycler view and status frame to views found in the given root,
 * and clears both when unbound.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.baidumap.R;

public class ChooseGroupFragment_ViewBinding implements Unbinder {
    public ChooseGroupFragment target;

    public ChooseGroupFragment_ViewBinding(ChooseGroupFragment target, View source) {
        this.target = target;

        // Throws if either id is missing or the view has the wrong type; the frame's id comes from
        // a different R class than the list's.
        target.chooseGroupRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'chooseGroupRv'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.fl_status, "field 'flStatus'",
                FrameLayout.class);
    }

    @Override
    public void unbind() {
        ChooseGroupFragment target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chooseGroupRv = null;
        target.flStatus = null;
    }
}
