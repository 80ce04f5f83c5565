/*
 * Flat list adapter that shows one of several lists of chat groups, chosen by type:
 * groups.get(type) supplies the rows, so setting type and notifying the adapter switches the
 * visible list. Each row shows the name, an optional introduction and a head image. The name key
 * and fallback image also follow type, with 1 reading "roomname". getItem and getItemId return
 * placeholders, so row data is read through getChild.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.common.image.ImageOptionsFactory;
import app.helper.ImChannel;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ContactGroupListAdapter extends BaseAdapter {

    public final Context context;
    /**
     * The outer index is the list type and each inner list holds that type's rows; the list must
     * have an entry at index type.
     */
    public List<List<Map<String, String>>> groups;
    /**
     * 选择显示的列表；1 读取 "roomname"，其他读取 "groupname"
     */
    public int type = 0;
    /**
     * Read only once, in the constructor, from the channel setting.
     */
    public boolean showHeadPhoto;

    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> adapterData) {
        this.context = context;
        this.groups = adapterData;
        showHeadPhoto = ImChannel.getInstance().isCcim();
    }

    public Map<String, String> getChild(int listIndex, int childPosition) {
        // Returns null when groups is null; otherwise the index must be valid for both levels.
        return groups == null ? null : groups.get(listIndex).get(childPosition);
    }

    @Override
    public int getCount() {
        // Counts only the list chosen by type; with type 1 the count is the size of groups.get(1).
        return groups.get(type).size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0 for all; callers get a row's
        // map from getChild(type, position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            // Hidden once, at inflation; a reused view keeps these views hidden.
            holder.dateTimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // The row is taken from the list chosen by type, at the given position.
        Map<String, String> item = getChild(type, position);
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
        // Both branches set visibility and `verticalBias`, so a reused view never keeps the previous row's
        // values.
        if (TextUtils.isEmpty(introduction)) {
            holder.contentView.setVisibility(View.GONE);
            // A bias of 0.5 centres the title when it is alone; 0 keeps it at the top above the
            // introduction.
            titleParams.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            titleParams.verticalBias = 0f;
        }
        holder.titleView.setLayoutParams(titleParams);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Type 1 with showHeadPhoto false uses img_group_head_bg; other cases use
        // img_flock_head_bg.
        int drawble = (type == 1 && !showHeadPhoto) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(photurl)) {
            holder.headImage.setImageResource(drawble);
        } else {
            ImageLoader.getInstance().displayImage(photurl, holder.headImage, ImageOptionsFactory.getDefaultOptions(drawble));
        }

        return convertView;
    }

    public static class MemberViewHolder {
        public ConstraintLayout root;
        public RoundedImageView headImage;
        public TextView titleView, contentView, dateTimeView, tipsView;
        public CheckBox checkBox;

        public MemberViewHolder(View itemView) {
            root = itemView.findViewById(R.id.lay_root);
            headImage = itemView.findViewById(R.id.iv_head);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            dateTimeView = itemView.findViewById(R.id.tv_datetime);
            tipsView = itemView.findViewById(R.id.tv_tips);
            checkBox = itemView.findViewById(R.id.choose_person_group_cb);
        }
    }
}
