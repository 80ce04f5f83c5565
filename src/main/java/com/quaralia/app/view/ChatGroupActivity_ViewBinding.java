/*
 * Binds ChatGroupActivity's tab bar and pager fields from a view tree by id, each as a required
 * view of the given type, and clears them again on unbind. unbind works once: it nulls the stored
 * target first, so a second call throws IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

public class ChatGroupActivity_ViewBinding implements Unbinder {
    public ChatGroupActivity target;

    public ChatGroupActivity_ViewBinding(ChatGroupActivity target, View source) {
        this.target = target;

        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
        target.vpGroup = Utils.findRequiredViewAsType(source, R.id.vp_group, "field 'vpGroup'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ChatGroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabSegment = null;
        target.vpGroup = null;
    }
}
