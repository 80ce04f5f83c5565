/*
 * Binds ChoosePersonFragment's path list, OU and user list, and status container by id, and sets
 * them back to null on unbind.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * ChoosePersonFragment的视图绑定
 * 
 */
public class ChoosePersonFragment_ViewBinding implements Unbinder
{

    public ChoosePersonFragment target;

    public ChoosePersonFragment_ViewBinding(ChoosePersonFragment target, View source)
    {
        this.target = target;

        // Each lookup fails with an IllegalStateException naming the field when the id is missing
        // or the view has another class.
        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        ChoosePersonFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind call throws.
        this.target = null;
        target.orientationRv = null;
        target.verticalRv = null;
        target.flStatus = null;
    }
}
