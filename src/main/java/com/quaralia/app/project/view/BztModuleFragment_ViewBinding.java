/*
 * Binds BztModuleFragment's views with Butter Knife: the constructor finds eleven views in the
 * fragment's root view, keeps each in a field and routes its clicks to the fragment. Ten of them
 * call onClick(View), which tells them apart by the clicked view, and the edit-card button calls
 * goEditCardActivity(). DebouncingOnClickListener drops a click that arrives right after another
 * one. unbind() undoes all of this once, and calling it again throws.
 */
package com.quaralia.app.project.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BztModuleFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; it also serves as the already-unbound marker.
     */
    public BztModuleFragment target;

    public View scanText;

    public View scanIcon;

    public View certApplyText;

    public View certApplyIcon;

    public View stampText;

    public View stampIcon;

    public View electronicMailText;

    public View electronicMailIcon;

    public View cutToButton;

    public View operateButton;

    public View editCardButton;

    /**
     * findRequiredView throws if an id is absent from source. The description string names the
     * method that needed the view, for the error message.
     */
    public BztModuleFragment_ViewBinding(final BztModuleFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onClick'");
        scanText = view;
        // The view is passed through so the fragment's shared onClick can branch on which view was
        // tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
        scanIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cert_apply, "method 'onClick'");
        certApplyText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cert_apply, "method 'onClick'");
        certApplyIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_stamp, "method 'onClick'");
        stampText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_stamp, "method 'onClick'");
        stampIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_electronic_mail, "method 'onClick'");
        electronicMailText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_electronic_mail, "method 'onClick'");
        electronicMailIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cut_to, "method 'onClick'");
        cutToButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_operate, "method 'onClick'");
        operateButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This button alone calls a method with no parameter, so the view is not forwarded.
        view = Utils.findRequiredView(source, R.id.qbtn_edit_card, "method 'goEditCardActivity'");
        editCardButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goEditCardActivity();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed and each reference nulled, so the binder keeps neither the
        // fragment nor its views, and the views no longer call back into the fragment.
        scanText.setOnClickListener(null);
        scanText = null;
        scanIcon.setOnClickListener(null);
        scanIcon = null;
        certApplyText.setOnClickListener(null);
        certApplyText = null;
        certApplyIcon.setOnClickListener(null);
        certApplyIcon = null;
        stampText.setOnClickListener(null);
        stampText = null;
        stampIcon.setOnClickListener(null);
        stampIcon = null;
        electronicMailText.setOnClickListener(null);
        electronicMailText = null;
        electronicMailIcon.setOnClickListener(null);
        electronicMailIcon = null;
        cutToButton.setOnClickListener(null);
        cutToButton = null;
        operateButton.setOnClickListener(null);
        operateButton = null;
        editCardButton.setOnClickListener(null);
        editCardButton = null;
    }
}
