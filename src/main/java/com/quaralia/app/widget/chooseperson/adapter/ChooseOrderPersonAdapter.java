/*
 * Shows the chosen people as rows built from ChoosePersonAdapter's UserViewHolder and the
 * wpl_choose_person_adapter layout. Removal is wired once per holder at creation, and each bind
 * fills the name, check box, title and avatar for the person at the position.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.util.AppSession;

import java.util.List;

/**
 * Chosen people on the chosen-items screen, in the order they will be returned.
 */
public class ChooseOrderPersonAdapter extends ChooseOrderBaseAdapter<UserBean> {

    public ChooseOrderPersonAdapter(Context context, List<UserBean> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        ChoosePersonAdapter.UserViewHolder vh = new ChoosePersonAdapter.UserViewHolder(view);
        bindRemoveAction(vh, view, vh.checkBox);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserBean user = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates a UserViewHolder.
        ChoosePersonAdapter.UserViewHolder vh = (ChoosePersonAdapter.UserViewHolder) holder;
        vh.nameText.setText(user.getUsername());
        bindCheckBox(vh.checkBox, user);
        vh.titleText.setText(user.title);
        // A null or empty title hides the line instead of leaving a blank gap. Visibility is set
        // on every bind because a recycled holder keeps the previous row's state.
        vh.titleText.setVisibility(android.text.TextUtils.isEmpty(user.title) ? View.GONE : View.VISIBLE);
        // The stored photourl is resolved through AppSession before showAvatar receives it,
        // together with the name.
        String photourl = AppSession.getInstance().resolveUrl(user.photourl);
        ChooseOrderChatGroupAdapter.showAvatar(vh, photourl, user.getUsername());
    }
}
