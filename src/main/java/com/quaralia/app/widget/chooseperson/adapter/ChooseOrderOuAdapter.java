/*
 * Shows the chosen departments as rows built from ChoosePersonAdapter's OuViewHolder and the
 * wpl_choose_ou_adapter layout. onCreateViewHolder fixes which parts of a row are visible and
 * wires removal once per holder. onBindViewHolder then fills the name, the check box and the
 * member count for the item at the position, and reads showChatGroup on each call.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.List;

/**
 * Chosen departments on the chosen-items screen. When only departments are chosen the head count
 * is not shown.
 */
public class ChooseOrderOuAdapter extends ChooseOrderBaseAdapter<OUBean> {

    /**
     * Read on every bind. Neither the field nor its setter refreshes rows, so rows already bound
     * keep their count visibility until the adapter is notified.
     */
    public boolean showChatGroup = false;

    public ChooseOrderOuAdapter(Context context, List<OUBean> items) {
        super(context, items);
    }

    public void setShowChatGroup(boolean showChatGroup) {
        this.showChatGroup = showChatGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
        ChoosePersonAdapter.OuViewHolder vh = new ChoosePersonAdapter.OuViewHolder(view);
        // These three visibilities are set only here, which works because onBindViewHolder never
        // changes them.
        vh.arrowIcon.setVisibility(View.GONE);
        vh.tagText.setVisibility(View.GONE);
        vh.checkLayout.setVisibility(View.VISIBLE);
        bindRemoveAction(vh, view, vh.checkBox);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OUBean ou = items.get(position);
        ChoosePersonAdapter.OuViewHolder vh = (ChoosePersonAdapter.OuViewHolder) holder;
        vh.ouNameText.setText(ou.ouname);
        bindCheckBox(vh.checkBox, ou);
        if (showChatGroup) {
            vh.countText.setVisibility(View.GONE);
        } else {
            vh.countText.setVisibility(View.VISIBLE);
            // For a department whose getUserCount() is 12, the text reads "12人".
            vh.countText.setText(ou.getUserCount() + "人");
        }
    }
}
