/*
 * Finds the et_content view under the given root and stores it in FeedbackActivity.etContent.
 * unbind clears that field and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class FeedbackActivity_ViewBinding implements Unbinder
{
    public FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source)
    {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    }

    @Override
    public void unbind()
    {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
    }
}
