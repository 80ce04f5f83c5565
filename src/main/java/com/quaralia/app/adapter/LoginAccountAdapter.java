/*
 * Lists account strings, one text row each, and forwards row taps to an optional
 * OnItemClickListener with the row's position. The listener is read on each tap, so it can be set
 * at any time.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import com.quaralia.view.list.listener.OnItemClickListener;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ViewHolder> {
    public Context mContext;
    public String[] mArrays;
    public OnItemClickListener itemClickListener;

    public LoginAccountAdapter(Context mContext, String[] mArrays) {
        this.mContext = mContext;
        this.mArrays = mArrays;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wpl_account_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listener is replaced on every bind. getLayoutPosition is read at tap time, so
        // the reported position is the row's current place, not the one at binding.
        holder.accountText.setText(mArrays[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(LoginAccountAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever array mArrays holds now; replacing it needs a notify call
        // before the list shows the change.
        return mArrays.length;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText;

        public ViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_login_account);
        }
    }
}
