/*
 * Renders organisation-unit entries in list order, one row per map, showing each map's "ouname"
 * text. The first entry gets a 21dp start margin and no icon, and every later entry shows the
 * leading icon. The last entry is drawn grey and ignores taps; the others are blue and report taps
 * to the click listener. The tapped position travels from bind to the click handler through the
 * text view's tag.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.baidumap.R;

import app.helper.ViewLayouts;
import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ParentOuViewHolder> {
    public final Context context;
    public final List<Map<String, String>> data;
    public OnItemClickListener clickListener;

    public ParentOuAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns null only when the list itself is null; any index is otherwise passed straight to
     * List.get.
     */
    public Map<String, String> getItem(int pos) {
        if (this.data != null) {
            return this.data.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ParentOuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_parent_ou_adapter, parent, false);
        final ParentOuViewHolder holder = new ParentOuViewHolder(itemView);
        // Only the text view is clickable, and the handler reads the position stored in its tag
        // during bind. With three entries, taps on 0 and 1 are forwarded and a tap on 2, the last
        // one, is dropped.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int position = (int) v.getTag();
                    if (position != getItemCount() - 1) {
                        clickListener.onItemClick(ParentOuAdapter.this, v, (int) v.getTag());
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ParentOuViewHolder holder, int position) {
        // The adapter position is stored on the text view as an Integer tag, and the click handler
        // unboxes it with an int cast, so bind must set it before any tap.
        int itemPosition = holder.getAdapterPosition();
        holder.text.setTag(itemPosition);
        Map<String, String> item = getItem(itemPosition);
        String text = item.get("ouname") != null ? item.get("ouname") : "";
        if (itemPosition == 0) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        //最后一项字体灰色，其余蓝色
        if (itemPosition == getItemCount() - 1) {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
        } else {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        }
        // Entries after the first show the icon; the first hides it and gets a 21dp start margin
        // instead.
        if (itemPosition > 0 && getItemCount() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            ViewLayouts.setMarginDp(holder.text, 21, Gravity.START);
            holder.icon.setVisibility(View.GONE);
        }
        // An empty or missing "ouname" hides the text view entirely, leaving at most the icon
        // visible for that entry.
        if (!TextUtils.equals(text, "")) {
            holder.text.setText(text);
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
        }
    }

    public void setClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    /**
     * Static accessor for a given adapter's listener; returns null until setClickListener has been
     * called on it.
     */
    public static OnItemClickListener getClickListener(ParentOuAdapter adapter) {
        return adapter.clickListener;
    }

    public static class ParentOuViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView icon;

        public ParentOuViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);
            icon = itemView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.iv_left);
        }
    }

}
