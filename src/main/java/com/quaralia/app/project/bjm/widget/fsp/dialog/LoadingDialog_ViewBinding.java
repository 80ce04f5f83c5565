/*
 * Binds a LoadingDialog to its layout: the constructor looks up the login state image and text and
 * the rejoin button, stores them in the dialog's fields, and sends rejoin clicks to
 * onClickRejoinBtn. unbind clears those fields and the click listener, and a second unbind throws.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  public LoadingDialog target;

  public View viewRejoin;

  public LoadingDialog_ViewBinding(final LoadingDialog target, View source) {
    this.target = target;

    View view;
    target.m_loginIvLoginState = Utils.findRequiredViewAsType(source, R.id.login_iv_login_state, "field 'm_loginIvLoginState'", ImageView.class);
    target.m_loginTvLoginState = Utils.findRequiredViewAsType(source, R.id.login_tv_login_state, "field 'm_loginTvLoginState'", TextView.class);
    // One lookup serves both the rejoin field and its click handler, and the description names
    // both, so a missing view reports what needed it.
    view = Utils.findRequiredView(source, R.id.login_btn_rejoin, "field 'm_loginBtnRejoin' and method 'onClickRejoinBtn'");
    target.m_loginBtnRejoin = Utils.castView(view, R.id.login_btn_rejoin, "field 'm_loginBtnRejoin'", TextView.class);
    viewRejoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRejoinBtn();
      }
    });
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail the check above.
    this.target = null;

    target.m_loginIvLoginState = null;
    target.m_loginTvLoginState = null;
    target.m_loginBtnRejoin = null;

    viewRejoin.setOnClickListener(null);
    viewRejoin = null;
  }
}
