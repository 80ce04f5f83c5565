/*
 * Finds the edit screen's text field and clear icon in the inflated view by id and writes them
 * into the activity; unbind releases them again.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.baidumap.R;

public class PersonalInfoEditActivity_ViewBinding implements Unbinder {
    public PersonalInfoEditActivity target;

    public PersonalInfoEditActivity_ViewBinding(PersonalInfoEditActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is of another type, and names the field in the
        // message.
        target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        PersonalInfoEditActivity target = this.target;
        // A second unbind throws, since target is cleared before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et = null;
        target.ivClear = null;
    }
}
