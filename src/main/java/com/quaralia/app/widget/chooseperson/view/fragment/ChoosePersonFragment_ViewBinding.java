package com.quaralia.app.widget.chooseperson.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import b.a.b_2;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * ChoosePersonFragment的视图绑定
 * 
 */
public class ChoosePersonFragment_ViewBinding implements Unbinder
{

    public ChoosePersonFragment target;

    public ChoosePersonFragment_ViewBinding(ChoosePersonFragment target, View source)
    {
        this.target = target;

        target.orientationRv = b_2.c(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = b_2.c(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
        target.flStatus = b_2.c(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    /**
     * A second call throws. After unbinding, the fragment's view fields are null and must not be
     * used.
     */
    @Override
    public void unbind()
    {
        ChoosePersonFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.orientationRv = null;
        target.verticalRv = null;
        target.flStatus = null;
    }
}
