package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.b_2;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * ChooseMainFragment的视图绑定
 * 
 */
public class ChooseMainFragment_ViewBinding implements Unbinder
{

    public ChooseMainFragment target;

    public ChooseMainFragment_ViewBinding(ChooseMainFragment target, View source)
    {
        this.target = target;

        target.chooseGroupLl = b_2.c(source, R.id.ll_choose_group, "field 'chooseGroupLl'", LinearLayout.class);
        target.imGroupLl = b_2.c(source, R.id.ll_choose_person_ql, "field 'imGroupLl'", LinearLayout.class);
        target.organizationLl = b_2.c(source, R.id.ll_choose_person_zzjg, "field 'organizationLl'",
                LinearLayout.class);
        target.myOuLl = b_2.c(source, R.id.ll_choose_person_wdbm, "field 'myOuLl'", LinearLayout.class);
        target.myGroupLl = b_2.c(source, R.id.ll_choose_person_zdyfz, "field 'myGroupLl'", LinearLayout.class);
        target.publicGroupLl = b_2.c(source, R.id.ll_choose_person_ggfz, "field 'publicGroupLl'",
                LinearLayout.class);
        target.recentlyRv = b_2.c(source, R.id.choose_person_rv, "field 'recentlyRv'", RecyclerView.class);
        target.cyllrLl = b_2.c(source, R.id.choose_person_cylxr_ll, "field 'cyllrLl'", LinearLayout.class);
        target.cyllrTv = b_2.c(source, R.id.choose_person_cylxr_tv, "field 'cyllrTv'", TextView.class);

    }

    /**
     * A second call throws. The target reference is cleared first. After this, the fragment's view
     * fields are null and must not be used.
     */
    @Override
    public void unbind()
    {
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
