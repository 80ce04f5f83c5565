/*
 * Binds the activity's view field. The constructor stores the target and looks up fl_container in
 * the given root view as a FrameLayout for flContainer; unbind releases both.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChoosePersonActivity_ViewBinding implements Unbinder {
    public ChoosePersonActivity target;

    public ChoosePersonActivity_ViewBinding(ChoosePersonActivity target, View source) {
        this.target = target;

        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ChoosePersonActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flContainer = null;
    }
}
