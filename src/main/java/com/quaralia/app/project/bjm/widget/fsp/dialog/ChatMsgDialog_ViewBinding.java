/*
 * Connects ChatMsgDialog to its layout: the message list, the input field, the send button and the
 * receiver selector, plus a close icon. Send, select-receivers and close clicks each go through a
 * debouncing listener to the matching dialog method. unbind clears the four fields and the three
 * listeners, and throws if called twice.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChatMsgDialog_ViewBinding implements Unbinder {
  public ChatMsgDialog target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the dialog's fields
   * are cleared.
   */
  public View sendView;

  public View closeView;

  public View sendSelectView;

  public ChatMsgDialog_ViewBinding(final ChatMsgDialog target, View source) {
    this.target = target;

    View view;
    target.dialogRvMsg = Utils.findRequiredViewAsType(source, R.id.dialog_rv_msg, "field 'dialogRvMsg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_btn_send, "field 'dialogBtnSend' and method 'onClickSend'");
    // castView checks the found view against Button and throws IllegalStateException on a
    // mismatch.
    target.dialogBtnSend = Utils.castView(view, R.id.dialog_btn_send, "field 'dialogBtnSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend(v);
      }
    });
    target.dialogEtMsg = Utils.findRequiredViewAsType(source, R.id.dialog_et_msg, "field 'dialogEtMsg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_tv_send_select, "field 'dialogTvSendSelect' and method 'onClickSelectReceivers'");
    target.dialogTvSendSelect = Utils.castView(view, R.id.dialog_tv_send_select, "field 'dialogTvSendSelect'", TextView.class);
    sendSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectReceivers(v);
      }
    });
    // The close icon has no dialog field, only a click handler, so closeView is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.dialog_iv_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMsgDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogRvMsg = null;
    target.dialogBtnSend = null;
    target.dialogEtMsg = null;
    target.dialogTvSendSelect = null;

    // Listeners are removed after the fields are nulled. This works because these references are
    // separate from the dialog's fields.
    sendView.setOnClickListener(null);
    sendView = null;
    sendSelectView.setOnClickListener(null);
    sendSelectView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
