/*
 * Connects the login account page to its layout: the constructor looks up each required view in
 * source by id and writes it into the page's public fields, and unbind sets them back to null.
 * ButterKnife's findRequiredViewAsType throws when a view is missing or has the wrong type, so the
 * layout must contain all twelve ids. unbind may run once; a second call throws.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginAccountActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it and uses null to detect a repeated call.
     */
    public LoginAccountActivity target;

    public LoginAccountActivity_ViewBinding(LoginAccountActivity target, View source) {
        this.target = target;

        target.tvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'tvLoginTitle'", TextView.class);
        target.tvLoginWelcome = Utils.findRequiredViewAsType(source, R.id.tv_login_welcome, "field 'tvLoginWelcome'", TextView.class);
        target.ivLoginRed = Utils.findRequiredViewAsType(source, R.id.iv_login_red, "field 'ivLoginRed'", ImageView.class);
        target.tvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, com.quaralia.baidumap.R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.ivPullDown = Utils.findRequiredViewAsType(source, R.id.iv_pull_down, "field 'ivPullDown'", ImageView.class);
        target.etLoginAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'etLoginAccount'", NbEditText.class);
        // The divider is a plain View, so no typed lookup is needed.
        target.vLineAccount = Utils.findRequiredView(source, R.id.v_line_account, "field 'vLineAccount'");
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", QMUIRoundButton.class);
        target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
        target.tvPlatformConfig = Utils.findRequiredViewAsType(source, R.id.tv_platform_config, "field 'tvPlatformConfig'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginAccountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second unbind fails at the null check above.
        this.target = null;

        target.tvLoginTitle = null;
        target.tvLoginWelcome = null;
        target.ivLoginRed = null;
        target.tvLoginAccount = null;
        target.ivClear = null;
        target.ivPullDown = null;
        target.etLoginAccount = null;
        target.vLineAccount = null;
        target.btnNext = null;
        target.rvAccount = null;
        target.tvPlatformConfig = null;
        target.tvAppVersion = null;
    }
}
