/*
 * Expandable list of headers and chat-group rows. Each header shows a title, the number of its
 * children and an arrow turned by its expansion state. Each child row shows a group name, an
 * optional introduction and a head image. The two lists run in parallel, so children.get(i) holds
 * the rows under groups.get(i). Child rows under header 1 read "roomname" and the others read
 * "groupname"; the fallback head image depends on that header and on showHeadPhoto. Row views are
 * reused through holders kept in each view's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.common.image.ImageOptionsFactory;
import app.helper.ImChannel;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Map<String, String>> groups;
    /**
     * May be null, and then getChild returns null and getChildrenCount returns 0.
     */
    public List<List<Map<String, String>>> children;

    public boolean showHeadPhoto;

    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        // Read only once, when the adapter is built, so a later change to the channel does not
        // show until the field is set again.
        showHeadPhoto = ImChannel.getInstance().isCcim();
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return children == null ? null : children.get(groupPosition).get(childPosition);
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but false takes the parent's layout params without
            // attaching the view; the list view attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            // Date/time and tips are hidden only when the view is inflated, because no row shows
            // them and a reused view keeps them hidden.
            holder.dateTimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        Map<String, String> item = getChild(groupPosition, childPosition);
        // Header position picks the key: under header 1 the name comes from "roomname", under 0 or
        // 2 from "groupname". A missing key gives an empty title.
        String groupName = item.get(groupPosition == 1 ? "roomname" : "groupname");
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
        // Both branches set visibility and `verticalBias`, so a recycled row never keeps the previous row's
        // values.
        if (TextUtils.isEmpty(introduction)) {
            holder.contentView.setVisibility(View.GONE);
            // With no introduction the title is centred vertically (bias 0.5). Otherwise it sits
            // at the top (bias 0) above the content line.
            titleParams.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            titleParams.verticalBias = 0f;
        }
        // Setting the params back applies the changed bias to the layout.
        holder.titleView.setLayoutParams(titleParams);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Under header 1 with showHeadPhoto false the fallback is img_group_head_bg; every other
        // case uses img_flock_head_bg. It serves both as the image for rows without a URL and as
        // the placeholder for loaded ones.
        int drawble = (groupPosition == 1 && !showHeadPhoto) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(photurl)) {
            // Cancelling the loader's pending task for this view stops an earlier row's URL load
            // from later replacing the fallback image.
            ImageLoader.getInstance().cancelDisplayTask(holder.headImage);
            holder.headImage.setImageResource(drawble);
        } else {
            ImageLoader.getInstance().displayImage(photurl, holder.headImage, ImageOptionsFactory.getDefaultOptions(drawble));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children == null ? 0 : children.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The count is the size of this header's child list, turned into text by concatenation.
        holder.countView.setText(children.get(groupPosition).size() + "");

        holder.titleView.setText(groups.get(groupPosition).get("title"));

        // The arrow is turned 90 degrees while the group is expanded and 0 degrees when it is
        // collapsed.
        ViewHelper.setRotation(holder.arrowView, isExpanded ? 90 : 0);

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child clicks reach the list's child click
        // listener.
        return true;
    }

    /**
     * Finds the header's views once per inflated view, so getGroupView only sets their content.
     */
    public static class GroupViewHolder {
        public TextView titleView;
        public ImageView arrowView, iconView;
        public TextView countView;

        public GroupViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_text);
            arrowView = itemView.findViewById(R.id.iv_left);
            iconView = itemView.findViewById(R.id.iv_right);
            countView = itemView.findViewById(R.id.tv_tips);
        }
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
