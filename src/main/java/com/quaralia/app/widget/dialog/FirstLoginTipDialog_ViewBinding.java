/*
 * Connects the positive and negative buttons found in a source view to
 * FirstLoginTipDialog.onViewClicked through debouncing click listeners, and keeps both views so
 * unbind can detach them. findRequiredView throws when either id is missing from the source view.
 * unbind clears the listeners and references, and a second call throws IllegalStateException
 * because target is already null.
 */
package com.quaralia.app.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.baidumap.R;

public class FirstLoginTipDialog_ViewBinding implements Unbinder {
  public FirstLoginTipDialog target;

  public View viewBtnPositive;

  public View viewBtnNegative;

  public FirstLoginTipDialog_ViewBinding(FirstLoginTipDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_positive, "method 'onViewClicked'");
    viewBtnPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "method 'onViewClicked'");
    viewBtnNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnPositive.setOnClickListener(null);
    viewBtnPositive = null;
    viewBtnNegative.setOnClickListener(null);
    viewBtnNegative = null;
  }
}
