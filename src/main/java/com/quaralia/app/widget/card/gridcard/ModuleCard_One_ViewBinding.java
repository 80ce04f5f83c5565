/*
 * Looks up the five views of ModuleCard_One in source and stores them in its fields; unbind clears
 * them again. No click listeners are attached, so unbind only nulls references, and a second
 * unbind throws IllegalStateException.
 */
package com.quaralia.app.widget.card.gridcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ModuleCard_One_ViewBinding implements Unbinder {
    public ModuleCard_One target;

    public ModuleCard_One_ViewBinding(ModuleCard_One target, View source) {
        this.target = target;

        target.qivIcon = Utils.findRequiredViewAsType(source, R.id.qiv_icon, "field 'qivIcon'",
                QMUIRadiusImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
        target.ivEnter = Utils.findRequiredViewAsType(source, R.id.iv_enter, "field 'ivEnter'", ImageView.class);
        target.groupEnter = Utils.findRequiredViewAsType(source, R.id.group_enter, "field 'groupEnter'", Group.class);
    }



    @Override
    public void unbind() {
        ModuleCard_One target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so the already-cleared check catches a repeated call.
        this.target = null;

        target.qivIcon = null;
        target.tvName = null;
        target.tvEnter = null;
        target.ivEnter = null;
        target.groupEnter = null;
    }
}
