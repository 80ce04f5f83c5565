/*
 * Finds the search page's five bound views in the inflated layout by id and writes them into the
 * activity's fields; unbind clears them again. Three are bound as plain View, so any view type is
 * accepted for them. The result title and the module list are checked against LinearLayout and
 * RecyclerView.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class SearchActivity_ViewBinding implements Unbinder {
    public SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.llResultTitle = Utils.findRequiredViewAsType(source, R.id.ll_result_title, "field 'llResultTitle'", LinearLayout.class);
        // findRequiredView fails if the id is absent, but does no type check.
        target.resultParentView = Utils.findRequiredView(source, R.id.sv_result, "field 'resultParentView'");
        target.promptParentView = Utils.findRequiredView(source, R.id.ll_prompt, "field 'promptParentView'");
        target.canSearhModuleView = Utils.findRequiredView(source, R.id.ll_module, "field 'canSearhModuleView'");
        target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Calling unbind twice throws, because target is already null the second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llResultTitle = null;
        target.resultParentView = null;
        target.promptParentView = null;
        target.canSearhModuleView = null;
        target.rvModule = null;
    }
}
