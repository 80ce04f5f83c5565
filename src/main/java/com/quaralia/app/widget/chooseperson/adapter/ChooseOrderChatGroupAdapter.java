/*
 * Lists the chosen chat groups and rooms on the chosen-items screen, using the person row layout
 * with its title line hidden. Each row shows the group name (or the room name when groupid is
 * empty), a checked box from the base class, and a text avatar built from that name. A tap on the
 * row or its box goes through bindRemoveAction, which takes the item out and notifies the
 * listener.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import mobile.frame.core.util.image.UserAvatarHelper;

import java.util.List;

/**
 * Chosen IM groups or chat rooms on the chosen-items screen.
 */
public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {

    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        ChoosePersonAdapter.UserViewHolder vh = new ChoosePersonAdapter.UserViewHolder(view);
        vh.titleText.setVisibility(View.GONE);
        // Wired once per holder; the handler reads the adapter position at click time, so recycled
        // holders act on their current row.
        bindRemoveAction(vh, view, vh.checkBox);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatGroupBean group = items.get(position);
        ChoosePersonAdapter.UserViewHolder vh = (ChoosePersonAdapter.UserViewHolder) holder;
        // A null or empty groupid marks a room: groupid "" with roomname "R" shows "R".
        String name = TextUtils.isEmpty(group.groupid) ? group.roomname : group.groupname;
        vh.nameText.setText(name);
        bindCheckBox(vh.checkBox, group);
        // An empty photo URL is passed, so the avatar is built from the name.
        showAvatar(vh, "", name);
    }

    /**
     * The photo when there is one, else the text avatar built from the name.
     */
    public static void showAvatar(ChoosePersonAdapter.UserViewHolder vh, String photourl, String name) {
        UserAvatarHelper.setAvatar(vh.avatar, vh.subText, name, photourl);
    }
}
