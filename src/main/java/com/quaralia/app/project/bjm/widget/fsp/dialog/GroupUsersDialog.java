/*
 * Bottom dialog that lists group users in a RecyclerView through GroupUserAdapter. initViews
 * creates and attaches the adapter, onPostShow refreshes it each time the dialog is shown, and the
 * close icon dismisses it. Touches outside the dialog do not cancel it.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monitor.dialog.adapter.GroupUserAdapter;
import app.ui.dialog.BaseDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.ArrayList;

public class GroupUsersDialog extends BaseDialog {

    @BindView(R.id.dialog_rv_msg)
    public RecyclerView dialogRvMsg;

    /**
     * Created in initViews and null before then, which is why onPostShow checks it.
     */
    public GroupUserAdapter adapter;

    public GroupUsersDialog(Context context) {
        super(context, R.style.DialogStyleBottomTranslucent);
        new ArrayList<>();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        adapter = new GroupUserAdapter(getContext());
        dialogRvMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogRvMsg.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fsp_participate_dialog;
    }

    @Override
    public void onPostShow() {
        // Guards against onPostShow running before initViews has created the adapter or the list
        // has been bound.
        if (adapter != null && dialogRvMsg != null) {
            adapter.notifyDataSetChanged();
            // Refreshes the rows and then scrolls toward the end of the list.
            this.dialogRvMsg.smoothScrollToPosition(dialogRvMsg.getAdapter().getItemCount());
        }
    }

    /**
     * Only dismisses the dialog. The adapter and its data stay in place for the next show.
     */
    @OnClick({R.id.dialog_iv_close})
    public void onClickClose() {
        dismiss();
    }
}
