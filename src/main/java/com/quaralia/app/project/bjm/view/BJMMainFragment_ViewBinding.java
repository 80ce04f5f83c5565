package com.quaralia.app.project.bjm.view;

import android.view.View;
import android.widget.TextView;

import b.a.a_2;
import b.a.b_2;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class BJMMainFragment_ViewBinding implements Unbinder {
  public BJMMainFragment target;

  public View tvMqView;

  public BJMMainFragment_ViewBinding(final BJMMainFragment target, View source) {
    this.target = target;

    View view;
    view = b_2.b(source, R.id.tv_mq, "field 'tvMq' and method 'onClick'");
    target.tvMq = b_2.a(view, R.id.tv_mq, "field 'tvMq'", TextView.class);
    tvMqView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BJMMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMq = null;

    tvMqView.setOnClickListener(null);
    tvMqView = null;
  }
}
