/*
 * Binds the fragment's views from an inflated layout and routes clicks on three entry rows to
 * onViewClicked, in ButterKnife's style. The constructor finds each required view in source,
 * assigns it to the fragment's fields, and keeps the clickable views. unbind later uses them to
 * detach the listeners and clear the fragment's fields, and it may run only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class MainContactFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    public MainContactFragment target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    public View myGroupView;
    public View orgView;
    public View myDeptView;

    public MainContactFragment_ViewBinding(final MainContactFragment target, View source) {
        this.target = target;

        target.contactRecentUserRv = Utils.findRequiredViewAsType(
                source, R.id.contact_recent_user, "field 'contactRecentUserRv'", RecyclerView.class);
        target.customRefreshLayout=Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
        // This view is both a field and a click target, so it is found once as a plain View and
        // then cast; the description names both uses for the error raised when it is missing.
        View view = Utils.findRequiredView(source, R.id.cl_contact_my_group, "field 'clContactMyGroup' and method 'onViewClicked'");
        target.clContactMyGroup=Utils.castView(view, R.id.cl_contact_my_group, "field 'clContactMyGroup'", ConstraintLayout.class);
        myGroupView = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap opens a screen once.
        myGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvContactRecentTip=Utils.findRequiredViewAsType(source, R.id.tv_contact_recent_tip, "field 'tvContactRecentTip'", TextView.class);
        target.tvOrg=Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tvOrg'", TextView.class);
        target.tvMyDept=Utils.findRequiredViewAsType(source, R.id.tv_my_dept, "field 'tvMyDept'", TextView.class);
        target.tvMyGroup=Utils.findRequiredViewAsType(source, R.id.tv_my_group, "field 'tvMyGroup'", TextView.class);
        // The org and department rows have no fields; they are bound only for clicks.
        view = Utils.findRequiredView(source, R.id.cl_contact_org, "method 'onViewClicked'");
        orgView = view;
        orgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_contact_my_dept, "method 'onViewClicked'");
        myDeptView = view;
        myDeptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null; the fragment
     * fields become null, which its null checks on customRefreshLayout allow for.
     */
    @Override
    public void unbind() {
        MainContactFragment target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.contactRecentUserRv = null;
        target.customRefreshLayout = null;
        target.clContactMyGroup = null;
        target.tvContactRecentTip = null;
        target.tvOrg = null;
        target.tvMyDept = null;
        target.tvMyGroup = null;
        myGroupView.setOnClickListener(null);
        myGroupView = null;
        orgView.setOnClickListener(null);
        orgView = null;
        myDeptView.setOnClickListener(null);
        myDeptView = null;

    }
}
