/*
 * Wires the two clickable views of BztBindWxActivity, found by id in the source view, to its
 * onViewClicked through ButterKnife's debouncing listeners, and detaches both again on unbind.
 */
package com.quaralia.app.project.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BztBindWxActivity_ViewBinding implements Unbinder {
  public BztBindWxActivity target;

  public View btnLoginView;

  public View getCodeView;

  public BztBindWxActivity_ViewBinding(BztBindWxActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getcode, "method 'onViewClicked'");
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BztBindWxActivity target = this.target;
    // unbind may run only once, because the first call clears target and a second call then
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
  }
}
