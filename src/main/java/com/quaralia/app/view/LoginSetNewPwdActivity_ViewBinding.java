/*
 * Binds the LoginSetNewPwdActivity layout to the activity's fields and connects four clickable
 * views to its handlers. The back arrow and the confirm button call onViewClicked, and the two eye
 * icons call onClick. The clickable views are kept so unbind can detach those listeners. unbind
 * also clears every bound field and may run only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.baidumap.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSetNewPwdActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a null value here means the bindings are already cleared.
   */
  public LoginSetNewPwdActivity target;

  public View ivBackView;

  public View ivShowPwdView;

  public View ivShowPwdAgainView;

  public View btnConfirmView;

  /**
   * All lookups happen in the constructor, so source must be the inflated layout. findRequiredView
   * throws if an id is missing, and castView throws if the view has another class; both put the
   * field name in the message.
   */
  public LoginSetNewPwdActivity_ViewBinding(LoginSetNewPwdActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow id comes from com.quaralia.baidumap.R and the rest from
    // com.quaralia.mobileframenew.mshield.shandong.R. Each must match the id used in the activity's
    // annotations.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores a click while another debounced click is being handled, so a
    // second quick tap on back or confirm during that time is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSetNewPwdTitle = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_set_new_pwd_title, "field 'tvSetNewPwdTitle'",
        TextView.class);
    // Both eye icons share onClick, which picks the field to toggle from the clicked view's id.
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_show_pwd,
        "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_show_pwd,
        "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSetPwd = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.et_pwd,
        "field 'etPwd'", NbEditText.class);
    // Underline views are bound as plain View, with no cast and no listener.
    target.vLinePwd = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.v_line_pwd,
        "field 'vLinePwd'");
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_show_pwd_again,
        "field 'ivShowPwdAgain' and method 'onClick'");
    target.ivShowPwdAgain = Utils.castView(view,
        com.quaralia.mobileframenew.mshield.shandong.R.id.iv_show_pwd_again, "field 'ivShowPwdAgain'",
        ImageView.class);
    ivShowPwdAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSetPwdAgain = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_set_pwd_again, "field 'tvSetPwdAgain'", TextView.class);
    target.etPwdAgain = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.et_pwd_again, "field 'etPwdAgain'", NbEditText.class);
    target.vLinePwdAgain = Utils.findRequiredView(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.v_line_pwd_again, "field 'vLinePwdAgain'");
    // Confirm shares onViewClicked with the back arrow, and that method's switch sends it to
    // submitNewPassword.
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_confirm,
        "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_confirm,
        "field 'btnConfirm'", QMUIRoundButton.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSetNewPwdActivity target = this.target;
    // A second call throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSetNewPwdTitle = null;
    target.ivShowPwd = null;
    target.tvSetPwd = null;
    target.etPwd = null;
    target.vLinePwd = null;
    target.ivShowPwdAgain = null;
    target.tvSetPwdAgain = null;
    target.etPwdAgain = null;
    target.vLinePwdAgain = null;
    target.btnConfirm = null;

    // The listeners refer to the activity, so they are removed before the kept views are dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    ivShowPwdAgainView.setOnClickListener(null);
    ivShowPwdAgainView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
