package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a_2;
import b.a.b_2;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class CameraListDialog_ViewBinding implements Unbinder {
  public CameraListDialog target;

  public View line1View;

  public View line2View;

  public View line3View;

  public CameraListDialog_ViewBinding(final CameraListDialog target, View source) {
    this.target = target;

    View view;
    target.m_TvTitle = b_2.c(source, R.id.check_list_title, "field 'm_TvTitle'", TextView.class);
    target.checkListTvLine1 = b_2.c(source, R.id.check_list_tv_line1, "field 'checkListTvLine1'", TextView.class);
    target.checkListTvLine2 = b_2.c(source, R.id.check_list_tv_line2, "field 'checkListTvLine2'", TextView.class);
    target.checkListTvLine3 = b_2.c(source, R.id.check_list_tv_line3, "field 'checkListTvLine3'", TextView.class);
    target.checkListIvLine1 = b_2.c(source, R.id.check_list_iv_line1, "field 'checkListIvLine1'", ImageView.class);
    target.checkListIvLine2 = b_2.c(source, R.id.check_list_iv_line2, "field 'checkListIvLine2'", ImageView.class);
    target.checkListIvLine3 = b_2.c(source, R.id.check_list_iv_line3, "field 'checkListIvLine3'", ImageView.class);
    view = b_2.b(source, R.id.check_list_layout_line1, "field 'checkListLayoutLine1' and method 'onClickLine1'");
    target.checkListLayoutLine1 = view;
    line1View = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClickLine1();
      }
    });
    view = b_2.b(source, R.id.check_list_layout_line2, "field 'checkListLayoutLine2' and method 'onClickLine2'");
    target.checkListLayoutLine2 = view;
    line2View = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClickLine2();
      }
    });
    view = b_2.b(source, R.id.check_list_layout_line3, "field 'checkListLayoutLine3' and method 'onClickLine3'");
    target.checkListLayoutLine3 = view;
    line3View = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onClickLine3();
      }
    });
  }

  @Override
  public void unbind() {
    CameraListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_TvTitle = null;
    target.checkListTvLine1 = null;
    target.checkListTvLine2 = null;
    target.checkListTvLine3 = null;
    target.checkListIvLine1 = null;
    target.checkListIvLine2 = null;
    target.checkListIvLine3 = null;
    target.checkListLayoutLine1 = null;
    target.checkListLayoutLine2 = null;
    target.checkListLayoutLine3 = null;

    line1View.setOnClickListener(null);
    line1View = null;
    line2View.setOnClickListener(null);
    line2View = null;
    line3View.setOnClickListener(null);
    line3View = null;
  }
}
