/*
 * Connects the loader's frm_layout, sp and tv_mq views to its fields and sends tv_mq clicks to
 * onClick through a debouncing listener. unbind clears those fields and the listener. It throws if
 * called a second time, because the first call nulls the target.
 */
package com.quaralia.app.project.bjm.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BJMMQEJSWebLoader_ViewBinding implements Unbinder {
  public BJMMQEJSWebLoader target;

  public View tvMqView;

  public BJMMQEJSWebLoader_ViewBinding(final BJMMQEJSWebLoader target, View source) {
    this.target = target;

    View view;
    target.frmLayout = Utils.findRequiredViewAsType(source, R.id.frm_layout, "field 'frmLayout'", FrameLayout.class);
    target.sp = Utils.findRequiredViewAsType(source, R.id.sp, "field 'sp'", Spinner.class);
    // findRequiredView throws with this field description if the layout has no tv_mq, so all three
    // ids must be present in the bound layout.
    view = Utils.findRequiredView(source, R.id.tv_mq, "field 'tvMq' and method 'onClick'");
    target.tvMq = Utils.castView(view, R.id.tv_mq, "field 'tvMq'", TextView.class);
    tvMqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BJMMQEJSWebLoader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmLayout = null;
    target.sp = null;
    target.tvMq = null;

    tvMqView.setOnClickListener(null);
    tvMqView = null;
  }
}
