/*
 * Wires the views of a LoginPasswordActivity layout into the activity's fields and routes seven
 * clickable views to its single onClick method. The constructor looks up each id in the given root
 * view and casts it to the field's type. For clickable views it also keeps the view in a field of
 * its own, so unbind can detach the listener later. unbind clears the activity's fields and the
 * kept views, and a second call throws.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  public LoginPasswordActivity target;

  /**
   * These View fields exist only so unbind can remove the click listeners set in the constructor,
   * one for each clickable id.
   */
  public View ivBackView;

  public View tvFaceLoginView;

  public View tvPhoneLoginView;

  public View ivShowPwdView;

  public View btnLoginView;

  public View tvChangeLoginView;

  public View tvForgetPwdView;

  /**
   * Every view is looked up during construction, so source must already hold the whole inflated
   * layout. A missing id makes findRequiredView throw, and a view of the wrong class makes
   * castView throw; both name the field in the message.
   */
  public LoginPasswordActivity_ViewBinding(LoginPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow id comes from the imported com.quaralia.baidumap.R, while each later id comes
    // from com.quaralia.mobileframenew.mshield.shandong.R; each has to match the id the layout
    // uses.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, then passes the view on. onClick receives the view and tells the
    // buttons apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views such as the header image and the login id get no listener, so unbind only
    // has to null their fields.
    target.ivHeader = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.iv_header, "field 'ivHeader'", RoundedImageView.class);
    target.tvLoginId = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_loginid, "field 'tvLoginId'", TextView.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.et_login_password, "field 'etLoginPassword'",
        NbEditText.class);
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_face_login,
        "field 'tvFaceLogin' and method 'onClick'");
    target.tvFaceLogin = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_face_login,
        "field 'tvFaceLogin'", TextView.class);
    tvFaceLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_phone_login,
        "field 'tvPhoneLogin' and method 'onClick'");
    target.tvPhoneLogin = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_phone_login,
        "field 'tvPhoneLogin'", TextView.class);
    tvPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_showpwd,
        "field 'ivShowPwd' and method 'onClick'");
    target.ivShowPwd = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.iv_showpwd,
        "field 'ivShowPwd'", ImageView.class);
    ivShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_login,
        "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_login,
        "field 'btnLogin'", QMUIRoundButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLoginPwd = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_login_pwd, "field 'tvLoginPwd'", TextView.class);
    // Divider views are bound as plain View without a cast, since nothing narrower is needed.
    target.vLinePassword = Utils.findRequiredView(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.v_line_password, "field 'vLinePassword'");
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_change_login,
        "field 'tvChangeLogin' and method 'onClick'");
    target.tvChangeLogin = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_change_login,
        "field 'tvChangeLogin'", TextView.class);
    tvChangeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_forget_password,
        "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_forget_password,
        "field 'tvForgetPwd'", TextView.class);
    tvForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vLineVertical = Utils.findRequiredView(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.v_line_vertical, "field 'vLineVertical'");
  }

  @Override
  public void unbind() {
    LoginPasswordActivity target = this.target;
    // target is read once and nulled before any other step, so a repeated call fails at once
    // instead of touching the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivHeader = null;
    target.tvLoginId = null;
    target.etLoginPassword = null;
    target.tvFaceLogin = null;
    target.tvPhoneLogin = null;
    target.ivShowPwd = null;
    target.btnLogin = null;
    target.tvLoginPwd = null;
    target.vLinePassword = null;
    target.tvChangeLogin = null;
    target.tvForgetPwd = null;
    target.vLineVertical = null;

    // The anonymous listeners refer to the activity, so removing them from the kept views stops
    // the views from keeping it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvFaceLoginView.setOnClickListener(null);
    tvFaceLoginView = null;
    tvPhoneLoginView.setOnClickListener(null);
    tvPhoneLoginView = null;
    ivShowPwdView.setOnClickListener(null);
    ivShowPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvChangeLoginView.setOnClickListener(null);
    tvChangeLoginView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
  }
}
