/*
 * Binds SendToMainFragment.root to ll_root after the base binding and clears it again on unbind.
 * target2 holds the fragment between the two calls, so a second unbind throws
 * IllegalStateException.
 */
package com.quaralia.app.widget.sendto;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment_ViewBinding;
import com.quaralia.baidumap.R;

public class SendToMainFragment_ViewBinding extends ChooseMainFragment_ViewBinding {
    public SendToMainFragment target2;

    public SendToMainFragment_ViewBinding(SendToMainFragment target, View source) {
        super(target, source);

        this.target2 = target;
        // ButterKnife's findRequiredViewAsType throws if ll_root is missing from source or is not
        // a LinearLayout.
        target.root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SendToMainFragment target = this.target2;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target2 = null;
            // This class's field is cleared before super.unbind clears the base bindings.
            target.root = null;
            super.unbind();
        }
    }
}
