/*
 * Binds event messages, each a key/value pair, into list rows. A non-empty key is shown as the
 * sender, with the value as the text. An empty or null key turns the row into a system notice with
 * its own label, colour and icon.
 */
package app.monitor.dialog.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.ui.dialog.BaseListAdapter;
import app.ui.dialog.ItemViewHolder;
import app.ui.model.KeyValue;

import java.util.List;

public class EventMessageAdapter extends BaseListAdapter<KeyValue> {

    public EventMessageAdapter(Context context, List<KeyValue> data) {
        super(context, data, R.layout.fsp_event_msg_item, false);
    }

    @Override
    public void bindItem(ItemViewHolder itemHolder, int position, KeyValue data) {
        TextView tv = itemHolder.getView(R.id.event_msg_item_tv_userid);
        // The icon and its padding are cleared in case this row view was last bound as a system
        // notice.
        if (!TextUtils.isEmpty(data.getKey())) {
            tv.setText(data.getKey());
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_BCCCFF));
            itemHolder.setText(R.id.event_msg_item_tv_msg, data.getValue());
            tv.setCompoundDrawables(null, null, null, null);
            tv.setCompoundDrawablePadding(0);
        } else {
            tv.setText(context.getString(R.string.system_notification));
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_FFAB00));
            // A null key becomes an empty string, so the text always starts with a space: key ""
            // and value "done" show " done".
            itemHolder.setText(R.id.event_msg_item_tv_msg, (data.getKey() == null ? "" : data.getKey()) + " " + data.getValue());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.main_item_system_call);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(4);
        }
    }
}
