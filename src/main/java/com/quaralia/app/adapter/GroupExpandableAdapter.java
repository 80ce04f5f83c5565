/*
 * Feeds an ExpandableListView from string maps: each group map supplies groupname and
 * addresscount, and each child map supplies objectname, an optional title and photourl. Group and
 * child rows reuse convertView through a holder kept as the view's plain tag. They also record
 * their group and child positions under two keyed tags, with -1 as the child position on group
 * rows. When highlightEnabled is false, the last child of each group gets blue text and a fixed
 * image instead of an avatar.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import app.core.util.AppSession;
import mobile.frame.core.util.image.UserAvatarHelper;

import java.util.List;
import java.util.Map;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Map<String, String>> groups;
    public final List<List<Map<String, String>>> childrenData;
    /**
     * false turns the last child of every group into the blue, fixed-image row in getChildView.
     */
    public final boolean highlightEnabled;

    public GroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> childrenData, boolean highlightEnabled) {
        this.context = context;
        this.groups = groups;
        this.childrenData = childrenData;
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // childrenData is indexed in step with groups: entry i holds the children of group i; a
        // null childrenData makes every group report no children.
        return childrenData == null ? null : childrenData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        MemberViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);

            holder = new MemberViewHolder(view);
            // The date and tips views of this shared layout are hidden once at inflation, and
            // recycled views keep that.
            holder.dateText.setVisibility(View.GONE);
            holder.tipsText.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MemberViewHolder) view.getTag();
        }
        // Keyed tags sit beside the holder in the plain tag without replacing it, so code holding
        // the row view can read its positions.
        view.setTag(com.quaralia.baidumap.R.id.tag1, groupPosition);
        view.setTag(com.quaralia.baidumap.R.id.tag2, childPosition);

        Map<String, String> child = getChild(groupPosition, childPosition);
        holder.titleText.setText(child.get("objectname"));
        // A missing title becomes an empty string so the emptiness check below hides the subtitle.
        holder.contentText.setText(child.get("title") == null ? "" : child.get("title"));
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        // With no subtitle the title is centred (bias 0.5), otherwise it is pinned to the top
        // (bias 0.0); for example, a null title gives content GONE and bias 0.5.
        if (TextUtils.isEmpty(holder.contentText.getText())) {
            holder.contentText.setVisibility(View.GONE);
            params1.verticalBias = 0.5f;
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            params1.verticalBias = 0.0f;
        }
        // Setting the params back is what applies the changed bias.
        holder.titleText.setLayoutParams(params1);

        // Both branches set the text colour because a recycled view may still carry the blue of a
        // last-child row.
        if (isLastChild && !highlightEnabled) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, com.quaralia.baidumap.R.color.text_blue));
            holder.headImage.setImageResource(com.quaralia.baidumap.R.mipmap.img_im_addperson_bg);
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, com.quaralia.baidumap.R.color.black));
            String photoUrl = child.get("photourl");
            // photourl is resolved through the session before the avatar helper shows it alongside
            // the object name.
            photoUrl = AppSession.getInstance().resolveUrl(photoUrl);
            UserAvatarHelper.showAvatar(holder.headImage, holder.headText, child.get("objectname"), photoUrl);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenData == null ? 0 : childrenData.get(groupPosition).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        GroupViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);

            holder = new GroupViewHolder(view);
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }
        view.setTag(com.quaralia.baidumap.R.id.tag1, groupPosition);
        // -1 marks a group row for anything reading tag2.
        view.setTag(com.quaralia.baidumap.R.id.tag2, -1);
        holder.tipsText.setText(groups.get(groupPosition).get("addresscount"));
        holder.textView.setText(groups.get(groupPosition).get("groupname"));
        // The indicator is set on every bind, turned 90 degrees when the group is open and 0 when
        // it is closed.
        ViewHelper.setRotation(holder.leftImage, isExpanded ? 90 : 0);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupViewHolder {
        public TextView textView;
        public TextView tipsText;
        public ImageView rightImage;
        public ImageView leftImage;

        public GroupViewHolder(View itemView) {
            textView = itemView.findViewById(com.quaralia.baidumap.R.id.tv_text);
            leftImage = itemView.findViewById(R.id.iv_left);
            rightImage = itemView.findViewById(com.quaralia.baidumap.R.id.iv_right);
            tipsText = itemView.findViewById(R.id.tv_tips);
        }
    }

    public static class MemberViewHolder {
        public ConstraintLayout rootLayout;
        public RoundedImageView headImage;
        public TextView titleText;
        public TextView contentText;
        public TextView dateText;
        public TextView headText;
        public TextView tipsText;

        public MemberViewHolder(View itemView) {
            rootLayout = itemView.findViewById(R.id.lay_root);
            headImage = itemView.findViewById(com.quaralia.baidumap.R.id.iv_head);
            titleText = itemView.findViewById(com.quaralia.baidumap.R.id.tv_title);
            contentText = itemView.findViewById(com.quaralia.epointhandwrite.R.id.tv_content);
            dateText = itemView.findViewById(R.id.tv_datetime);
            headText = itemView.findViewById(com.quaralia.baidumap.R.id.tv_head);
            tipsText = itemView.findViewById(R.id.tv_tips);
        }
    }

}
