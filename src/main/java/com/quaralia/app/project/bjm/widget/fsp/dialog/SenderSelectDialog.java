/*
 * Shows a closable list of senders built from the user list held by CallManager, passing the
 * current sender to SenderSelectAdapter. Tapping a user dismisses the dialog and then hands that
 * sender to the registered SenderSelectListener, if any. The close icon, bound through
 * onClickClose, only dismisses, and a touch outside the dialog also cancels it.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monitor.dialog.adapter.SenderSelectAdapter;
import app.ui.dialog.BaseDialog;
import app.ui.call.CallManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.List;

public class SenderSelectDialog extends BaseDialog {

    @BindView(R.id.dialog_rv_sender)
    public RecyclerView dialogRvSender;

    public SenderSelectAdapter senderAdapter;
    public SenderSelectListener senderSelectListener;
    public String currentSender;

    public SenderSelectDialog(Context context, String currentSender) {
        super(context, R.style.DialogStyleCameraList);
        this.currentSender = currentSender;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fsp_sender_select_dialog;
    }

    @Override
    public void applyWindowLayout() {
    }

    @Override
    public void initViews() {
        List userList = CallManager.getInstance().getUserList();

        dialogRvSender.setLayoutManager(new LinearLayoutManager(getContext()));
        senderAdapter = new SenderSelectAdapter(getContext(), userList, currentSender) {
            @Override
            public void onUserSelected(String sender) {
                SenderSelectDialog.this.dismiss();
                if (senderSelectListener != null) {
                    senderSelectListener.onSenderSelected(sender);
                }
            }
        };
        dialogRvSender.setAdapter(senderAdapter);
    }

    /**
     * The field is read at selection time, so a listener set after the dialog is shown still
     * receives the choice.
     */
    public void setSenderSelectListener(SenderSelectListener listener) {
        this.senderSelectListener = listener;
    }

    @OnClick(R.id.dialog_iv_close)
    public void onClickClose(){
        dismiss();
    }

    public interface SenderSelectListener {
        void onSenderSelected(String sender);
    }
}
