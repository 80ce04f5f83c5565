/*
 * Connects the four clickable views of the password screen to its onViewClicked handler. The
 * constructor finds each view by id in the given root, keeps it in a field, and attaches a
 * debouncing listener that forwards the click. unbind may run only once; it detaches the listeners
 * and drops every reference.
 */
package com.quaralia.app.project.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BztSetPasswordActivity_ViewBinding implements Unbinder {

    public BztSetPasswordActivity target;

    public View viewBtnConfirm;

    public View viewShowPwd2;

    public View viewShowPwd;

    public View viewDetail;

    public BztSetPasswordActivity_ViewBinding(final BztSetPasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // names the bound method in its message.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        viewBtnConfirm = view;
        // DebouncingOnClickListener filters out repeat clicks that arrive in quick succession, so
        // a fast double tap on confirm reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }

        });
        view = Utils.findRequiredView(source, R.id.iv_showpwd2, "method 'onViewClicked'");
        viewShowPwd2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }

        });
        view = Utils.findRequiredView(source, R.id.iv_showpwd, "method 'onViewClicked'");
        viewShowPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }

        });
        view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onViewClicked'");
        viewDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }

        });
    }

    @Override
    public void unbind() {
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Each listener is removed before its field is cleared, so the views no longer hold a path
        // back to the activity.
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewShowPwd2.setOnClickListener(null);
        viewShowPwd2 = null;
        viewShowPwd.setOnClickListener(null);
        viewShowPwd = null;
        viewDetail.setOnClickListener(null);
        viewDetail = null;
    }

}
