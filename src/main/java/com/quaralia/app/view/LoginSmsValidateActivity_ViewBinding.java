/*
 * Connects LoginSmsValidateActivity's view fields to the inflated layout and routes back-arrow and
 * resend clicks to its onViewClicked. The constructor fills every field from the source view and
 * keeps the two clickable views. unbind clears those fields, detaches the listeners, and may run
 * only once.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.baidumap.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginSmsValidateActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is also how a second unbind is detected.
     */
    public LoginSmsValidateActivity target;

    /**
     * Kept so unbind can remove the click listener from the back arrow.
     */
    public View ivBackView;

    public View btnResendView;

    public LoginSmsValidateActivity_ViewBinding(final LoginSmsValidateActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the layout lacks this id, so every
        // bound id must exist in the layout.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing base class suppresses rapid repeat clicks before forwarding to
        // onViewClicked, which finishes the activity for this id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The text and code views are only looked up and cast to their types; no listener is
        // attached to them.
        target.tvMobilenumTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_mobilenum_tip, "field 'tvMobilenumTip'", TextView.class);
        target.tvMobileNum = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
        target.tvInputCodeTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_input_code_tip, "field 'tvInputCodeTip'", TextView.class);
        target.verifycode = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.verifycode, "field 'verifycode'", VerifyCodeView.class);
        target.tvCodeErrorTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_code_error_tip, "field 'tvCodeErrorTip'", TextView.class);
        target.tvCountDownTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_count_down_tip, "field 'tvCountDownTip'", TextView.class);
        target.tvSendCodeTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_send_code_tip, "field 'tvSendCodeTip'", TextView.class);
        // Same pattern as the back arrow: the view is kept in btnResendView for unbind, and its
        // clicks go to onViewClicked, which asks the presenter for a new code.
        view = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_resend, "field 'btnResend' and method 'onViewClicked'");
        target.btnResend = Utils.castView(view, com.quaralia.mobileframenew.mshield.shandong.R.id.btn_resend, "field 'btnResend'", QMUIRoundButton.class);
        btnResendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginSmsValidateActivity target = this.target;
        // A second call throws, because target is nulled just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.tvMobilenumTip = null;
        target.tvMobileNum = null;
        target.tvInputCodeTip = null;
        target.verifycode = null;
        target.tvCodeErrorTip = null;
        target.tvCountDownTip = null;
        target.tvSendCodeTip = null;
        target.btnResend = null;

        // Removing the listeners drops the anonymous classes' reference to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnResendView.setOnClickListener(null);
        btnResendView = null;
    }
}
