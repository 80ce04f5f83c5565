/*
 * Connects ChooseChatGroupFragment's status frame and expandable list to views found in the given
 * root, and clears both when unbound.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChooseChatGroupFragment_ViewBinding implements Unbinder {
    public ChooseChatGroupFragment target;

    public ChooseChatGroupFragment_ViewBinding(ChooseChatGroupFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the root or the view is not of the requested type; the
        // quoted field name appears in that message.
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        ChooseChatGroupFragment target = this.target;
        // A second unbind throws, because the target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flStatus = null;
        target.elv = null;
    }
}
