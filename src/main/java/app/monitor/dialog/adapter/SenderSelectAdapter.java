/*
 * Binds a list of user names whose first row stands for everyone and ticks the row that matches
 * selectedUser. On a tap it stores the row's data as the new selection and passes it to the
 * subclass's onUserSelected. Subclasses supply only that callback, and the ticks follow
 * selectedUser each time rows are bound.
 */
package app.monitor.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.ui.dialog.BaseListAdapter;
import app.ui.dialog.ItemViewHolder;

import java.util.List;

public abstract class SenderSelectAdapter extends BaseListAdapter<String> {

    /**
     * Null means everyone is selected; otherwise it holds the ticked name, compared with equals,
     * so equal strings count as the same user.
     */
    public String selectedUser;

    public SenderSelectAdapter(Context context, List<String> data, String selectedUser) {
        super(context, data, R.layout.fsp_sender_select_item, false);
        this.selectedUser = selectedUser;
    }

    @Override
    public void bindItem(ItemViewHolder itemHolder, int position, String data) {
        TextView tv_userid = itemHolder.getView(R.id.sender_select_item_tv_userid);
        // Row 0 is the header, labelled everyone. Its tick shows only while no single user is
        // selected.
        if (position == 0) {
            tv_userid.setTextColor(ContextCompat.getColor(context, R.color.color_5780FF));
            if (selectedUser == null) {
                itemHolder.setVisibility(View.VISIBLE, R.id.sender_select_item_iv_select);
            } else {
                itemHolder.setVisibility(View.GONE, R.id.sender_select_item_iv_select);
            }
            tv_userid.setText("所有人");
        } else {
            tv_userid.setText(data);
            tv_userid.setTextColor(ContextCompat.getColor(context, R.color.color_ff231916));
            // The null check stops a null selection from ticking an ordinary row; a name that
            // appears twice in the data ticks both rows.
            if (selectedUser != null && selectedUser.equals(data)) {
                itemHolder.setVisibility(View.VISIBLE, R.id.sender_select_item_iv_select);
            } else {
                itemHolder.setVisibility(View.GONE, R.id.sender_select_item_iv_select);
            }
        }
        // Nothing in this method rebinds rows, so the ticks change only when the list is bound
        // again.
        itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's data is stored as the selection before the subclass is told; for the
                // header it is null, which means everyone.
                selectedUser = data;
                onUserSelected(data);
            }
        });
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    public abstract void onUserSelected(String user);
}
