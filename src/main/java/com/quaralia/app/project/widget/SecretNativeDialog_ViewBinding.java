/*
 * Connects the cancel and commit buttons of the native help dialog to its onClick handler through
 * debouncing listeners, and unbind detaches them again. unbind may run only once.
 */
package com.quaralia.app.project.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class SecretNativeDialog_ViewBinding implements Unbinder {

    public SecretNativeDialog target;

    public View viewBtCancel;

    public View viewBtCommit;

    public SecretNativeDialog_ViewBinding(final SecretNativeDialog target, View source) {
        this.target = target;

        View view;
        // Both buttons must exist in the given root; findRequiredView throws on a missing id.
        view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onClick'");
        viewBtCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }

        });
        view = Utils.findRequiredView(source, R.id.bt_commit, "method 'onClick'");
        viewBtCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override

            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }

        });
    }

    @Override
    public void unbind() {
        // target is cleared on the first call, so a second unbind throws here instead of touching
        // views that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        viewBtCancel.setOnClickListener(null);
        viewBtCancel = null;
        viewBtCommit.setOnClickListener(null);
        viewBtCommit = null;
    }

}
