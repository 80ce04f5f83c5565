/*
 * Butter Knife binding for LoginDeviceCodeActivity: the constructor looks up the four views inside
 * the given root view and stores them in the activity's annotated fields. Any view that is missing
 * or of the wrong type fails the lookup. unbind clears those fields and detaches the binding from
 * its activity.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.baidumap.R;

public class LoginDeviceCodeActivity_ViewBinding implements Unbinder {
    private LoginDeviceCodeActivity target;

    public LoginDeviceCodeActivity_ViewBinding(LoginDeviceCodeActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvDeviceCodeTitle = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_device_code_title, "field 'tvDeviceCodeTitle'", TextView.class);
        target.tvDeviceCodeTip = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_device_code_tip, "field 'tvDeviceCodeTip'", TextView.class);
        target.verifycode = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.verifycode, "field 'verifycode'", VerifyCodeView.class);
    }

    @Override
    public void unbind() {
        LoginDeviceCodeActivity target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the view fields, so even if later work fails, the binding
        // counts as released.
        this.target = null;

        target.ivBack = null;
        target.tvDeviceCodeTitle = null;
        target.tvDeviceCodeTip = null;
        target.verifycode = null;
    }
}
