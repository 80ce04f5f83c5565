/*
 * Shows a banner whose pages are grids, one page for each list in the banner's data list.
 * createItemView builds each page as a RecyclerView with a GridLayoutManager of spanCount columns
 * and a PageAdapter over that page's items. Each cell inflates the grid item layout, shows the
 * item's title and loads its image URL with Glide. A tap on a cell goes to the shared
 * onGridItemClickListener. Both setters return the banner so calls can be chained.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;

import ejs.share.model.ShareInfo;

import java.util.List;

/**
 * Banner whose pages are grids: each page is one list of items shown spanCount to a row, each item
 * as its image above its title. A tap on an item goes to the grid item listener.
 */
public class GridBanner<T extends ShareInfo> extends BaseIndicatorBanner<List<T>, GridBanner<T>> {

    public interface OnGridItemClickListener<T> {
        void onClickGridItem(T item);
    }

    /**
     * Columns per page; values below 1 become 1 when a page is built, so 0 or -3 gives a single
     * column.
     */
    public int spanCount = 4;
    public OnGridItemClickListener<T> onGridItemClickListener;

    public GridBanner(Context context, boolean autoScrollEnable) {
        super(context, null, 0);
        // The flag is inherited from the base banner and is assigned only after the base
        // constructor has returned.
        this.autoScrollEnable = autoScrollEnable;
    }

    /**
     * Applies to pages built after the call; startScroll or setSource rebuilds the current ones.
     */
    public GridBanner<T> setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public GridBanner<T> setOnClickGridItem(OnGridItemClickListener<T> listener) {
        this.onGridItemClickListener = listener;
        return this;
    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> createItemView(int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Math.max guards against a zero span count, which GridLayoutManager does not accept.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, spanCount)));
        // The page index selects one list from dataList; a null list there renders an empty page,
        // because getItemCount returns 0 for it.
        recyclerView.setAdapter(new PageAdapter(dataList.get(position)));
        // No layout params are supplied; the pair's second value is null.
        return new Pair<>(recyclerView, null);
    }

    public class PageAdapter extends RecyclerView.Adapter<ItemHolder> {
        public final List<T> items;

        public PageAdapter(List<T> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_grid_banner_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            T item = items.get(position);
            holder.nameView.setText(item.getTitle());
            // Glide.with(view) ties the load to the view, and a new load into the same ImageView
            // replaces the one left from the holder's previous item.
            Glide.with(holder.iconView).load(item.getImageUrl()).into(holder.iconView);
            // The listener field is read on each tap rather than captured at bind time, so a
            // listener set after binding still receives taps; while it is null, taps do nothing.
            holder.itemView.setOnClickListener(v -> {
                if (onGridItemClickListener != null) {
                    onGridItemClickListener.onClickGridItem(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_grid_icon);
            nameView = itemView.findViewById(R.id.tv_grid_name);
        }
    }
}
