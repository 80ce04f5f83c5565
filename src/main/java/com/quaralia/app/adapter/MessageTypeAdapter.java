/*
 * Lists message types, each with a name and a switch that is checked unless isenable parses to 1.
 * One listener is shared by every switch and can tell rows apart by the position stored in the
 * switch's tag; the last row hides its divider line.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.SwitchButton;

import app.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MsgTypeViewHolder> {
    public final Context context;
    public final List<Map<String, Object>> messages;
    public SwitchButton.OnCheckedChangeListener checkedChangeListener;

    public MessageTypeAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.messages = data;
    }

    @Override
    public MsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
        return new MsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgTypeViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        Map<String, Object> mapData = messages.get(position);
        String name = mapData.containsKey("typename") ? String.valueOf(mapData.get("typename")) : "";
        // A missing isenable counts as 0, which leaves the switch checked.
        boolean isNotDisturb = (mapData.containsKey("isenable") ? StringUtils.toInt(mapData.get("isenable")) : 0) == 1;
        holder.tvName.setText(name);
        // The listener is detached before setChecked so that binding a reused row does not fire it
        // with the new state, then reattached.
        holder.switchButton.setOnCheckedChangeListener(null);
        holder.switchButton.setChecked(!isNotDisturb);
        // Listeners read this tag to learn which row's switch changed.
        holder.switchButton.setTag(position);
        holder.switchButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setCheckedChangeListener(SwitchButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;

    }

    public static class MsgTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public SwitchButton switchButton;
        public View line;

        public MsgTypeViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(com.quaralia.baidumap.R.id.line);
            tvName = itemView.findViewById(R.id.tv_msg_name);
            switchButton = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }
}
