package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import app.helper.ImChannel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * IM group list of the chooser: section 0 holds groups (groupid/groupname), section 1 rooms
 * (roomid/roomname), or with ccim the groups the user only joined (GroupListModel). Each row is
 * checked when its group is in the chosen set; a tap reports the group with the toggled state.
 */
public class ChooseChatGroupAdapter extends ChatGroupExpandableAdapter {

    public LinkedHashSet<ChatGroupBean> choosedChatGroups = new LinkedHashSet<>();
    /**
     * Pick-and-submit mode: rows carry no checkbox.
     */
    public boolean hideCheckBox = false;
    public boolean showRecent = false;
    public OnItemSelectListener listener;

    public ChooseChatGroupAdapter(Context context, List<Map<String, String>> groups,
                                  List<List<Map<String, String>>> children) {
        super(context, groups, children);
    }

    public void setChoosedChatGroups(LinkedHashSet<ChatGroupBean> choosedChatGroups) {
        if (choosedChatGroups != null) {
            this.choosedChatGroups = choosedChatGroups;
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.hideCheckBox = selectMode;
    }

    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The chat group a row stands for.
     */
    public ChatGroupBean getChatGroup(int groupPosition, int childPosition) {
        Map<String, String> item = getChild(groupPosition, childPosition);
        ChatGroupBean bean = new ChatGroupBean();
        if (groupPosition == 1 && !ImChannel.getInstance().isCcim()) {
            bean.roomid = item.get("roomid");
            bean.roomname = item.get("roomname");
        } else {
            bean.groupid = item.get("groupid");
            bean.groupname = item.get("groupname");
        }
        return bean;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        MemberViewHolder holder = (MemberViewHolder) view.getTag();

        final ChatGroupBean bean = getChatGroup(groupPosition, childPosition);
        final boolean checked = choosedChatGroups.contains(bean);
        if (holder.checkBox != null) {
            holder.checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
            holder.checkBox.setChecked(checked);
            // The row handles the tap, so the box itself only shows the state.
            holder.checkBox.setClickable(false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(bean, getChild(groupPosition, childPosition), !checked);
                }
            }
        });
        return view;
    }

    public interface OnItemSelectListener {
        /**
         * @param bean     the chat group of the row
         * @param extra    the row's raw data
         * @param isSelect the new state
         */
        void onItemSelected(ChatGroupBean bean, Map<String, String> extra, boolean isSelect);
    }
}
