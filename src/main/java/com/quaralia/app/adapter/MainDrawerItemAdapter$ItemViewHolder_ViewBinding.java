/*
 * Binds a drawer item row's left icon, text and right-hand icon fields to views found by id in the
 * row and cast to their types; unbind clears the same three fields and drops the holder reference.
 */
package com.quaralia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class MainDrawerItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public MainDrawerItemAdapter.ItemViewHolder target;

    public MainDrawerItemAdapter$ItemViewHolder_ViewBinding(MainDrawerItemAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.ivRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainDrawerItemAdapter.ItemViewHolder target = this.target;
        // Unbinding twice throws, since target is nulled before the fields are cleared, so the
        // second call finds it empty.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvText = null;
        target.ivRightIcon = null;
    }
}
