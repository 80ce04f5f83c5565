/*
 * Connects a GroupUsersDialog to views found in its root view: it assigns the message RecyclerView
 * to the dialog's field and routes clicks on the close icon to onClickClose. The constructor does
 * all lookups and wiring; unbind reverses them once and throws if called a second time.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class GroupUsersDialog_ViewBinding implements Unbinder {
  public GroupUsersDialog target;

  public View viewClose;

  public GroupUsersDialog_ViewBinding(final GroupUsersDialog target, View source) {
    this.target = target;

    View view;
    target.dialogRvMsg = Utils.findRequiredViewAsType(source, R.id.dialog_rv_msg, "field 'dialogRvMsg'", RecyclerView.class);
    // The close icon is kept in viewClose so that unbind can detach this listener later.
    view = Utils.findRequiredView(source, R.id.dialog_iv_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    GroupUsersDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogRvMsg = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
