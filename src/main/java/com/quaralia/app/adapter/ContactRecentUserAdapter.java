/*
 * Recent-contacts adapter that takes its data and binding from OuAndUserAdapter but builds its own
 * rows. View type 0 gets the simple text layout with an OuViewHolder; any other type gets the
 * recent-user layout with a UserViewHolder. Taps and long presses on a row go to the inherited
 * listeners with the holder's current layout position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 通讯录最近联系人
 */
public class ContactRecentUserAdapter extends OuAndUserAdapter {

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> userList) {
        // Builds the adapter with no click listener; one can be set later.
        this(context, userList, null);
    }

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> userList, OnItemClickListener clickListener) {
        super(context, userList, clickListener);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;

        final RecyclerView.ViewHolder holder;
        // 类型 0 为部门，其余为人员
        if (viewType == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new OuViewHolder(view);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.wpl_contact_recent_user_item, parent, false);
            holder = new UserViewHolder(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the row is tapped, because a holder is made once
                    // and then bound to different rows.
                    clickListener.onItemClick(ContactRecentUserAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(ContactRecentUserAdapter.this, v, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run when the press is released.
                return false;
            }
        });
        return holder;
    }

}
