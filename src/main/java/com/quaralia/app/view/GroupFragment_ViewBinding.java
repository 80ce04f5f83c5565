/*
 * Fills GroupFragment's bound view fields from the inflated layout and clears them again when
 * unbound. The constructor looks up each view by id in the source view, typed where the field
 * needs a subclass, and Butter Knife's required lookups fail rather than leave a field null.
 * unbind() may run only once: it forgets the target first, then nulls every field so the fragment
 * no longer holds the views.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;

public class GroupFragment_ViewBinding implements Unbinder
{
    /**
     * Kept only until unbind(); null afterwards marks the bindings as cleared.
     */
    public GroupFragment target;

    public GroupFragment_ViewBinding(GroupFragment target, View source)
    {
        this.target = target;

        // The ids come from several resource classes, all of which must resolve inside this one
        // layout.
        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.quaralia.baidumap.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // viewSlide and llCreate are plain Views, so no type check is done on them.
        target.viewSlide = Utils.findRequiredView(source, com.quaralia.epointhandwrite.R.id.view_slide, "field 'viewSlide'");
        target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
        target.tvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
        target.llCreate = Utils.findRequiredView(source, R.id.ll_create, "field 'llCreate'");
        target.tvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tvCreate'", DrawableText.class);
    }

    @Override
    public void unbind()
    {
        GroupFragment target = this.target;
        // A second unbind() call fails here rather than silently doing nothing.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so the guard above trips on any later call.
        this.target = null;

        target.elv = null;
        target.swipeRefreshLayout = null;
        target.viewSlide = null;
        target.tvMy = null;
        target.tvPublic = null;
        target.llCreate = null;
        target.tvCreate = null;
    }
}
