/*
 * Wires a SenderSelectDialog to its inflated views: the sender RecyclerView goes into
 * dialogRvSender, and clicks on the close icon call onClickClose through a debouncing listener.
 * unbind clears the field and detaches the listener, and throws if called again.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class SenderSelectDialog_ViewBinding implements Unbinder {
  public SenderSelectDialog target;

  public View viewClose;

  public SenderSelectDialog_ViewBinding(final SenderSelectDialog target, View source) {
    this.target = target;

    View view;
    target.dialogRvSender = Utils.findRequiredViewAsType(source, R.id.dialog_rv_sender, "field 'dialogRvSender'", RecyclerView.class);
    // If the layout lacks the close icon, findRequiredView fails with an error that names
    // onClickClose.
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
    SenderSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogRvSender = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
