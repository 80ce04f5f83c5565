/*
 * Shows the shared CallManager message list as a log with the newest entry at the bottom, and
 * keeps the current target in receiver across sends. Picking a receiver opens SenderSelectDialog
 * with the current choice and writes the answer back through updateReceiver. Sending passes
 * receiver and the trimmed text to CallManager.sendMessage.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monitor.dialog.adapter.EventMessageAdapter;
import app.ui.call.CallManager;
import app.ui.dialog.BaseDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Meeting chat: the message log, a receiver picker (everyone or one participant) and a box to
 * send a message to the picked receiver.
 */
public class ChatMsgDialog extends BaseDialog {

    @BindView(R.id.dialog_rv_msg)
    public RecyclerView dialogRvMsg;
    @BindView(R.id.dialog_btn_send)
    public Button dialogBtnSend;
    @BindView(R.id.dialog_et_msg)
    public EditText dialogEtMsg;
    @BindView(R.id.dialog_tv_send_select)
    public TextView dialogTvSendSelect;

    public EventMessageAdapter adapter;
    /**
     * null sends to everyone.
     */
    public String receiver;

    public ChatMsgDialog(Context context) {
        super(context, R.style.DialogStyleBottomTranslucent);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fsp_chat_msg_dialog;
    }

    @Override
    public void initViews() {
        // The adapter reads CallManager's list directly, so later messages show after a
        // notifyDataSetChanged without building a new adapter.
        adapter = new EventMessageAdapter(getContext(), CallManager.getInstance().getMessages());
        dialogRvMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogRvMsg.setAdapter(adapter);
        updateReceiver();
    }

    /**
     * Runs once the dialog shows and again after each successful send. The null check covers a
     * call before initViews has built the adapter. Scrolling to count minus one shows the newest
     * entry: 12 messages scroll to position 11, and an empty log is not scrolled.
     */
    @Override
    public void onPostShow() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                dialogRvMsg.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    private void updateReceiver() {
        if (receiver == null) {
            dialogTvSendSelect.setText(R.string.fsp_send_to_all);
        } else {
            dialogTvSendSelect.setText(getContext().getString(R.string.fsp_send_to, receiver));
        }
    }

    @OnClick(R.id.dialog_btn_send)
    public void onClickSend(View view) {
        String text = dialogEtMsg.getText().toString().trim();
        // Blank or whitespace-only input is dropped with no send and no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (CallManager.getInstance().sendMessage(receiver, text)) {
            // The box is cleared only on success; on failure the text stays so it can be sent
            // again.
            dialogEtMsg.setText("");
            onPostShow();
        } else {
            Toast.makeText(getContext(), "消息发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.dialog_tv_send_select)
    public void onClickSelectReceivers(View view) {
        SenderSelectDialog dialog = new SenderSelectDialog(getContext(), receiver);
        dialog.setSenderSelectListener(new SenderSelectDialog.SenderSelectListener() {
            @Override
            public void onSenderSelected(String sender) {
                // The pick is stored before the label is redrawn, so updateReceiver shows the new
                // target.
                receiver = sender;
                updateReceiver();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.dialog_iv_close)
    public void onClickClose(View view) {
        dismiss();
    }
}
