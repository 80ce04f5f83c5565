/*
 * RecyclerView adapter that lists chat groups stored as string maps. Each row shows the name, an
 * optional introduction and a head image. A tap on the row goes to clickListener with the row's
 * position. type chooses both the name key and the fallback image.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.baidumap.R;
import com.quaralia.common.image.ImageOptionsFactory;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.view.list.listener.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 群组列表
 *
 */
public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.ViewHolder> {

    public final Context context;
    public OnItemClickListener clickListener;
    public List<Map<String, String>> items;

    /**
     * 1 读取 "roomname"，其他读取 "groupname"
     */
    public int type = 0;

    /**
     * Not set by the constructor, so it stays false unless a caller assigns it. With type 1 and
     * false, rows fall back to img_group_head_bg.
     */
    public boolean showHeadPhoto;

    public ChatGroupListAdapter(Context context, int type, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        this.type = type;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hidden on every bind, because the shared row layout holds these views but no group row
        // shows them.
        holder.dateTimeView.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);

        Map<String, String> item = items.get(position);
        // With type 1 the name comes from "roomname", otherwise from "groupname". A missing key
        // shows an empty title.
        String groupName = item.get(type == 1 ? "roomname" : "groupname");
        if (groupName == null) {
            groupName = "";
        }

        String introduction = item.get("introduction");
        if (introduction == null) {
            introduction = "";
        }

        String photurl = item.get("photourl");

        holder.titleView.setText(groupName);
        holder.contentView.setText(introduction);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        // Both branches set visibility and `verticalBias`, so a recycled holder never carries the previous
        // row's values.
        if (TextUtils.isEmpty(introduction)) {
            holder.contentView.setVisibility(View.GONE);
            // A bias of 0.5 centres the lone title; 0 keeps it at the top when the introduction
            // line is shown.
            titleParams.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            titleParams.verticalBias = 0f;
        }
        holder.titleView.setLayoutParams(titleParams);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Type 1 with showHeadPhoto false gives img_group_head_bg; anything else gives
        // img_flock_head_bg. That image is shown when there is no URL and is the loader's
        // placeholder otherwise.
        int drawble = (type == 1 && !showHeadPhoto) ? com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_group_head_bg : com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(photurl)) {
            holder.headImage.setImageResource(drawble);
        } else {
            ImageLoader.getInstance().displayImage(photurl, holder.headImage, ImageOptionsFactory.getDefaultOptions(drawble));
        }

        // The listener is replaced on each bind and uses the position passed to this bind.
        // clickListener is read at tap time, so a later setClickListener call still takes effect.
        holder.root.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(ChatGroupListAdapter.this, view, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_text_photo_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the row's views once, when the holder is created, so onBindViewHolder only fills
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public RoundedImageView headImage;
        public TextView titleView, contentView, dateTimeView, headView;
        public CheckBox checkBox;
        public BadgeView badgeView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_group_cb);
            headImage = itemView.findViewById(R.id.iv_head);
            headView = itemView.findViewById(R.id.tv_head);
            contentView = itemView.findViewById(com.quaralia.epointhandwrite.R.id.tv_content);
            dateTimeView = itemView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_datetime);
            titleView = itemView.findViewById(R.id.tv_title);
            badgeView = itemView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tips);
            root = itemView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.lay_root);
        }
    }
}
