/*
 * Looks up each view of the chooser main layout by id and writes it into the matching public field
 * of ChooseMainFragment, then sets those fields back to null on unbind.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * ChooseMainFragment的视图绑定
 * 
 */
public class ChooseMainFragment_ViewBinding implements Unbinder
{

    public ChooseMainFragment target;

    /**
     * Each of the nine lookups is required: a missing id or a view of the wrong class fails with
     * an IllegalStateException whose message uses the quoted field name.
     */
    public ChooseMainFragment_ViewBinding(ChooseMainFragment target, View source)
    {
        this.target = target;

        target.chooseGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_group, "field 'chooseGroupLl'", LinearLayout.class);
        target.imGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_ql, "field 'imGroupLl'", LinearLayout.class);
        target.organizationLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_zzjg, "field 'organizationLl'",
                LinearLayout.class);
        target.myOuLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_wdbm, "field 'myOuLl'", LinearLayout.class);
        target.myGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_zdyfz, "field 'myGroupLl'", LinearLayout.class);
        target.publicGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_ggfz, "field 'publicGroupLl'",
                LinearLayout.class);
        target.recentlyRv = Utils.findRequiredViewAsType(source, R.id.choose_person_rv, "field 'recentlyRv'", RecyclerView.class);
        target.cyllrLl = Utils.findRequiredViewAsType(source, R.id.choose_person_cylxr_ll, "field 'cyllrLl'", LinearLayout.class);
        target.cyllrTv = Utils.findRequiredViewAsType(source, R.id.choose_person_cylxr_tv, "field 'cyllrTv'", TextView.class);

    }

    @Override
    public void unbind()
    {
        // unbind may run only once: target is nulled before the fields are cleared, so a second
        // call finds it null and throws.
        ChooseMainFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.chooseGroupLl = null;
        target.imGroupLl = null;
        target.organizationLl = null;
        target.myOuLl = null;
        target.myGroupLl = null;
        target.publicGroupLl = null;
        target.recentlyRv = null;
        target.cyllrLl = null;
        target.cyllrTv = null;
    }
}
