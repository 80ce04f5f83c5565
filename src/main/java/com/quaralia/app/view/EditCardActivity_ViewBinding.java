/*
 * ButterKnife binding for EditCardActivity. The constructor finds the two RecyclerViews by id in
 * the given root view and stores them in the activity's fields; unbind nulls them and throws if it
 * is called a second time.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class EditCardActivity_ViewBinding implements Unbinder {
    private EditCardActivity activity;

    public EditCardActivity_ViewBinding(EditCardActivity target, View source) {
        this.activity = target;
        // Throws if either id is missing from source or is not a RecyclerView.
        target.rvFav = Utils.findRequiredViewAsType(source, R.id.rv_fav, "field 'rvFav'", RecyclerView.class);
        target.rvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'rvOther'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        EditCardActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.rvFav = null;
        activity.rvOther = null;
    }
}
