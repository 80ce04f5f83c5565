/*
 * Lists a chain of organisation units, one label per entry, in ouList order. Every entry after the
 * first shows an arrow. Every entry but the last is blue and reports taps, while the last is grey
 * and ignores them. onBindViewHolder stores each label's position in its tag, and the click
 * listener set in onCreateViewHolder reads it back to report the tapped index to listener.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.List;

public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ParentOuViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list appear on the next bind.
     */
    public final List<OUBean> ouList;
    public final Context context;
    public OnItemClickListener listener;

    public ParentOuAdapter(Context context, List<OUBean> ouList) {
        this.context = context;
        this.ouList = ouList;
    }

    public OUBean getOu(int position) {
        if (ouList != null) {
            return ouList.get(position);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull ParentOuViewHolder vh, int position) {
        // Uses the holder's current adapter position and saves it on the label, where the click
        // listener reads it back.
        position = vh.getAdapterPosition();

        vh.nameText.setTag(position);

        OUBean ou = getOu(position);

        String ouname = "";
        if (!TextUtils.isEmpty(ou.ouname)) {
            ouname = String.valueOf(ou.ouname);
        }

        if (position == 0) {
            vh.arrowIcon.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            vh.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
        } else {
            vh.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.login_accent_blue));
        }
        // The arrow shows only from the second entry on, so for a one-item list it stays hidden.
        if(position>0 && getItemCount()>1){
            vh.arrowIcon.setVisibility(View.VISIBLE);
        }else {
            vh.arrowIcon.setVisibility(View.GONE);
        }
        // A null or empty name hides the label, which is the only view here that reacts to taps.
        if (!TextUtils.equals(ouname, "")) {
            vh.nameText.setText(ouname);
            vh.nameText.setVisibility(View.VISIBLE);
        } else {
            vh.nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ouList.size();
    }

    @NonNull
    @Override
    public ParentOuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wpl_parent_ou_adapter, parent, false);
        ParentOuViewHolder vh = new ParentOuViewHolder(view);

        vh.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the position saved at bind time, and a tap on the last entry is
                    // dropped before reaching listener.
                    int position = (int) v.getTag();
                    // 最后一项不响应点击
                    if(position == getItemCount() - 1) {
                        return;
                    }
                    listener.onItemClick(ParentOuAdapter.this, v, position);
                }
            }
        });


        return vh;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ParentOuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView arrowIcon;

        public ParentOuViewHolder(View view) {
            super(view);
            nameText = view.findViewById(com.quaralia.baidumap.R.id.tv_text);
            arrowIcon = view.findViewById(R.id.iv_left);

        }
    }
}
