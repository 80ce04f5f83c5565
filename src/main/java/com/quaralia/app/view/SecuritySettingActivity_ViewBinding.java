/*
 * Connects SecuritySettingActivity's fields to its inflated layout and routes its clicks. The
 * constructor finds each required id in source, casts it to the field's type and assigns it into
 * target. For the eight clickable ids it also keeps the View in a field of its own and sets a
 * DebouncingOnClickListener that calls onViewClick. unbind reverses this by nulling the target's
 * fields and the listeners. A second unbind call throws, because target is already null.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.SwitchButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SecuritySettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null target to detect a second call.
   */
  public SecuritySettingActivity target;

  /**
   * These references let unbind detach listeners without going through the target's fields, which
   * unbind has already nulled.
   */
  public View rlPwdView;
  public View rlResetLockpatternView;
  public View lockpatternBtnView;
  public View lockfingerBtnView;
  public View rlPhoneView;
  public View rlFaceView;
  public View rlDeviceView;
  public View btnGetDeviceCodeView;

  public SecuritySettingActivity_ViewBinding(final SecuritySettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails right away, and the description string names the field and method in the
    // error.
    view = Utils.findRequiredView(source, R.id.rl_pwd, "field 'rlPwd' and method 'onViewClick'");
    target.rlPwd = Utils.castView(view, R.id.rl_pwd, "field 'rlPwd'", RelativeLayout.class);
    rlPwdView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_resetlockpattern, "field 'rlResetLockpattern' and method 'onViewClick'");
    target.rlResetLockpattern = Utils.castView(view, R.id.rl_resetlockpattern, "field 'rlResetLockpattern'", RelativeLayout.class);
    rlResetLockpatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    // Views that take no clicks are looked up and cast in one step, and no View reference is kept
    // for them.
    target.tbLockpattern = Utils.findRequiredViewAsType(source, R.id.tb_lockpattern, "field 'tbLockpattern'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.tb_lockpattern_btn, "field 'lockpatternBtn' and method 'onViewClick'");
    // lockpatternBtn is declared as a plain View, so no cast is needed.
    target.lockpatternBtn = view;
    lockpatternBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    target.llLockfinger = Utils.findRequiredViewAsType(source, R.id.ll_lockfinger, "field 'llLockfinger'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tb_lockfinger_btn, "field 'lockfingerBtn' and method 'onViewClick'");
    target.lockfingerBtn = view;
    lockfingerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    target.tbLockfinger = Utils.findRequiredViewAsType(source, R.id.tb_lockfinger, "field 'tbLockfinger'", SwitchButton.class);
    target.tvLoginid = Utils.findRequiredViewAsType(source, R.id.tv_loginid, "field 'tvLoginid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClick'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_face, "field 'rlFace' and method 'onViewClick'");
    target.rlFace = Utils.castView(view, R.id.rl_face, "field 'rlFace'", RelativeLayout.class);
    rlFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvFace = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'tvFace'", TextView.class);
    target.rlDeviceCode = Utils.findRequiredViewAsType(source, R.id.rl_device_code, "field 'rlDeviceCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_device, "field 'rlDevice' and method 'onViewClick'");
    target.rlDevice = Utils.castView(view, R.id.rl_device, "field 'rlDevice'", RelativeLayout.class);
    rlDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    target.tvDeviceCode = Utils.findRequiredViewAsType(source, R.id.tv_device_code, "field 'tvDeviceCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_get_device_code, "field 'btnGetDeviceCode' and method 'onViewClick'");
    target.btnGetDeviceCode = Utils.castView(view, R.id.btn_get_device_code, "field 'btnGetDeviceCode'", QMUIRoundButton.class);
    btnGetDeviceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  /**
   * Must run once, after which the activity's bound fields are all null.
   */
  @Override
  public void unbind() {
    SecuritySettingActivity target = this.target;
    // Clearing target first makes any later call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the activity keeps no views after unbind.
    target.rlPwd = null;
    target.rlResetLockpattern = null;
    target.tbLockpattern = null;
    target.lockpatternBtn = null;
    target.llLockfinger = null;
    target.lockfingerBtn = null;
    target.tbLockfinger = null;
    target.tvLoginid = null;
    target.rlPhone = null;
    target.rlFace = null;
    target.tvPhone = null;
    target.tvFace = null;
    target.rlDeviceCode = null;
    target.rlDevice = null;
    target.tvDeviceCode = null;
    target.btnGetDeviceCode = null;

    // Each stored clickable view has its listener removed before the reference is dropped, so late
    // clicks cannot reach the activity.
    rlPwdView.setOnClickListener(null);
    rlPwdView = null;
    rlResetLockpatternView.setOnClickListener(null);
    rlResetLockpatternView = null;
    lockpatternBtnView.setOnClickListener(null);
    lockpatternBtnView = null;
    lockfingerBtnView.setOnClickListener(null);
    lockfingerBtnView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlFaceView.setOnClickListener(null);
    rlFaceView = null;
    rlDeviceView.setOnClickListener(null);
    rlDeviceView = null;
    btnGetDeviceCodeView.setOnClickListener(null);
    btnGetDeviceCodeView = null;
  }
}
