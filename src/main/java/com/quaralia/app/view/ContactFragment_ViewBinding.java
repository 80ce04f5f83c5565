/*
 * Butter Knife binding for ContactFragment. It assigns the breadcrumb list, the main list and the
 * separator view from the source layout to the fragment's fields, and unbind clears them. None of
 * the three views gets a listener here. A second unbind throws.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ContactFragment_ViewBinding implements Unbinder {
    public ContactFragment target;

    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
        // The separator stays a plain View, so no type check is made.
        target.seqLine = Utils.findRequiredView(source, R.id.seq_line, "field 'seqLine'");
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        if (target == null) {
            // target is null only after an earlier unbind.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.orientationRv = null;
            target.verticalRv = null;
            target.seqLine = null;
        }
    }
}
