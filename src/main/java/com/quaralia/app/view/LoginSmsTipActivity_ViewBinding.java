/*
 * Binds the LoginSmsTipActivity layout to the activity's fields and sends clicks on the back
 * arrow, the OK button and the not-OK button to onViewClicked, which tells them apart by id. Those
 * three views are kept so unbind can remove their listeners. unbind also clears the six bound
 * fields and throws if called a second time.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.baidumap.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSmsTipActivity_ViewBinding implements Unbinder {
  public LoginSmsTipActivity target;

  public View ivBackView;

  public View btnOkView;

  public View btnNotOkView;

  /**
   * Every view is found at construction, so source must hold the inflated layout; a missing id or
   * a view of another class throws, with the field name in the message.
   */
  public LoginSmsTipActivity_ViewBinding(LoginSmsTipActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow id comes from the imported com.quaralia.baidumap.R and the rest from
    // com.quaralia.mobileframenew.mshield.shandong.R, matching the ids in the activity's
    // annotations.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The icon, tip and number get no listeners; the activity only animates them.
    target.ivTitleIcon = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvMobilenumTip = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_mobilenum_tip, "field 'tvMobilenumTip'", TextView.class);
    target.tvMobileNum = Utils.findRequiredViewAsType(source,
        com.quaralia.mobileframenew.mshield.shandong.R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_ok,
        "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_ok, "field 'btnOk'",
        QMUIRoundButton.class);
    btnOkView = view;
    // The listener is debounced, so a second tap while a click is still being handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_not_ok,
        "field 'btnNotOk' and method 'onViewClicked'");
    target.btnNotOk = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_not_ok,
        "field 'btnNotOk'", QMUIRoundButton.class);
    btnNotOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later call fail at the check above.
    this.target = null;

    target.ivBack = null;
    target.ivTitleIcon = null;
    target.tvMobilenumTip = null;
    target.tvMobileNum = null;
    target.btnOk = null;
    target.btnNotOk = null;

    // Listener removal goes through the kept views, because the activity's fields were already
    // nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNotOkView.setOnClickListener(null);
    btnNotOkView = null;
  }
}
