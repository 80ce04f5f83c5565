/*
 * Lists message history from maps keyed by sendtime, fromusername, status and pushinfo. Each row
 * shows the send time cut at its last colon, the sender, and a title and content rendered from
 * HTML. The time header is hidden when the previous message's time starts with the same leading
 * part. The unread marker appears only for adapter type 0. Clicks report the adapter position
 * stored in the row container's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.util.DateUtil;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.util.List;
import java.util.Map;

public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.MsgViewHolder> {
    public final Context context;
    /**
     * Only 0 enables the unread marker and its title prefix.
     */
    public final int type;
    public List<Map<String, Object>> messages;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> data, int type) {
        this.context = context;
        this.messages = data;
        this.type = type;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);

        MsgViewHolder viewHolder = new MsgViewHolder(view);
        // The position is read from the container's tag, which onBindViewHolder sets, so it
        // follows every rebind.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(MessageHistoryAdapter.this, view, (Integer) view.getTag());
                }
            }
        });
        // Checked when each holder is created, so a listener set after holders exist reaches only
        // holders created later.
        if (longClickListener != null) {
            viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(MessageHistoryAdapter.this,
                            view,
                            (Integer) view.getTag());
                    // True consumes the long press.
                    return true;
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.container.setTag(position);
        Map<String, Object> mapData = messages.get(position);
        if (mapData != null) {
            // A missing sendtime becomes the empty string; with no colon the substring keeps it
            // whole.
            String sendTime = mapData.containsKey("sendtime") ? String.valueOf(mapData.get("sendtime")) : "";
            String sendtimeStr = DateUtil.formatRelative(sendTime);
            int colonIndex = sendTime.lastIndexOf(":");
            // Cuts at the last colon, so "10:20:30" becomes "10:20".
            String fromTimeStr = colonIndex >= 0 ? sendTime.substring(0, colonIndex) : sendTime;
            String fromUserName = mapData.containsKey("fromusername") ? String.valueOf(mapData.get("fromusername")) : "";
            holder.tvFromTime.setText(fromTimeStr);
            holder.tvFromUser.setText(fromUserName);
            // When the relative text is a prefix of the raw time, the part before the first space
            // is shown instead; otherwise the relative text is shown.
            holder.tvSendTime.setText(sendTime.startsWith(sendtimeStr) ? sendTime.split(" ")[0] : sendtimeStr);
            if (position > 0) {
                // 上一条消息
                Map<String, Object> last = messages.get(position - 1);
                String lastSendTimeStr = last.containsKey("sendtime") ? String.valueOf(last.get("sendtime")) : "";
                // Hidden when the previous row's time starts with this row's part before the first
                // space, so consecutive rows sharing that part show one header.
                if (lastSendTimeStr.startsWith(sendTime.split(" ")[0])) {
                    holder.tvSendTime.setVisibility(View.GONE);
                } else {
                    holder.tvSendTime.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvSendTime.setVisibility(View.VISIBLE);
            }
            // Unchecked cast: a present pushinfo must hold a Map, or the cast throws.
            Map<String, Object> pushInfoObj = mapData.containsKey("pushinfo") ? (Map<String, Object>) mapData.get("pushinfo") : null;

            if (pushInfoObj != null) {
                String content = pushInfoObj.containsKey("content") ? String.valueOf(pushInfoObj.get("content")) : "";
                String title = pushInfoObj.containsKey("title") ? String.valueOf(pushInfoObj.get("title")) : "";

                // A status counts as read when its text contains a 1 anywhere, so "1" and "10"
                // both hide the marker.
                if (mapData.containsKey("status") && type == 0) {
                    if (String.valueOf(mapData.get("status")).contains("1")) {
                        holder.ivTips.setVisibility(View.GONE);
                    } else {
                        // Rows showing the marker get an ideographic space (U+3000) before the
                        // title.
                        title = "　" + title;
                        holder.ivTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ivTips.setVisibility(View.GONE);
                }
                // FROM_HTML_MODE_COMPACT needs API 24; older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.tvTitle.setText(Html.fromHtml(title));
                }
                if (TextUtils.isEmpty(content)) {
                    holder.tvContent.setVisibility(View.GONE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        holder.tvContent.setText(Html.fromHtml(content));
                    }
                }
            } else {
                holder.ivTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setLongClickListener(OnItemLongClickListener longListener) {
        longClickListener = longListener;
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView tvSendTime, tvTitle, tvContent, tvFromTime, tvFromUser;
        public View placeholder;
        public ImageView ivTips;

        public MsgViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.quaralia.baidumap.R.id.ll_content);
            tvSendTime = itemView.findViewById(R.id.tv_sendtime);
            tvContent = itemView.findViewById(com.quaralia.epointhandwrite.R.id.tv_content);
            tvTitle = itemView.findViewById(com.quaralia.baidumap.R.id.tv_title);
            tvFromUser = itemView.findViewById(R.id.tv_fromuser);
            tvFromTime = itemView.findViewById(R.id.tv_fromtime);
            placeholder = itemView.findViewById(R.id.placeholder);
            ivTips = itemView.findViewById(R.id.iv_tips);
        }
    }
}
