/*
 * Connects BJMMainFragment to its layout: finds tv_mq in the source view, stores it in the
 * fragment's tvMq field and sends its clicks to onClick through a debouncing listener. unbind
 * undoes this once and throws IllegalStateException on a second call.
 */
package com.quaralia.app.project.bjm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BJMMainFragment_ViewBinding implements Unbinder {
  public BJMMainFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after the fragment's field has
   * been cleared.
   */
  public View tvMqView;

  public BJMMainFragment_ViewBinding(final BJMMainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_mq, "field 'tvMq' and method 'onClick'");
    target.tvMq = Utils.castView(view, R.id.tv_mq, "field 'tvMq'", TextView.class);
    tvMqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BJMMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMq = null;

    tvMqView.setOnClickListener(null);
    tvMqView = null;
  }
}
