/*
 * Connects CameraListDialog to its layout: a title, three text and icon pairs, and three clickable
 * row layouts. Each row's click goes through a debouncing listener to onClickLine1, onClickLine2
 * or onClickLine3. The row views are also kept here so unbind can detach those listeners after
 * nulling every dialog field. A second unbind throws IllegalStateException.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class CameraListDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  public CameraListDialog target;

  /**
   * Row views are held here so their listeners can be removed even after the dialog's own fields
   * are cleared.
   */
  public View line1View;

  public View line2View;

  public View line3View;

  public CameraListDialog_ViewBinding(final CameraListDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing from the
    // source view or has another type.
    target.m_TvTitle = Utils.findRequiredViewAsType(source, R.id.check_list_title, "field 'm_TvTitle'", TextView.class);
    target.checkListTvLine1 = Utils.findRequiredViewAsType(source, R.id.check_list_tv_line1, "field 'checkListTvLine1'", TextView.class);
    target.checkListTvLine2 = Utils.findRequiredViewAsType(source, R.id.check_list_tv_line2, "field 'checkListTvLine2'", TextView.class);
    target.checkListTvLine3 = Utils.findRequiredViewAsType(source, R.id.check_list_tv_line3, "field 'checkListTvLine3'", TextView.class);
    target.checkListIvLine1 = Utils.findRequiredViewAsType(source, R.id.check_list_iv_line1, "field 'checkListIvLine1'", ImageView.class);
    target.checkListIvLine2 = Utils.findRequiredViewAsType(source, R.id.check_list_iv_line2, "field 'checkListIvLine2'", ImageView.class);
    target.checkListIvLine3 = Utils.findRequiredViewAsType(source, R.id.check_list_iv_line3, "field 'checkListIvLine3'", ImageView.class);
    // Rows are stored as plain View, since only their click and visibility matter to the dialog.
    view = Utils.findRequiredView(source, R.id.check_list_layout_line1, "field 'checkListLayoutLine1' and method 'onClickLine1'");
    target.checkListLayoutLine1 = view;
    line1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLine1();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_list_layout_line2, "field 'checkListLayoutLine2' and method 'onClickLine2'");
    target.checkListLayoutLine2 = view;
    line2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLine2();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_list_layout_line3, "field 'checkListLayoutLine3' and method 'onClickLine3'");
    target.checkListLayoutLine3 = view;
    line3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLine3();
      }
    });
  }

  @Override
  public void unbind() {
    CameraListDialog target = this.target;
    // Checks and clears target before touching any field, so an exception leaves nothing
    // half-cleared.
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

    // Removing the listeners stops a late click from calling into a dialog whose fields are
    // already null.
    line1View.setOnClickListener(null);
    line1View = null;
    line2View.setOnClickListener(null);
    line2View = null;
    line3View.setOnClickListener(null);
    line3View = null;
  }
}
