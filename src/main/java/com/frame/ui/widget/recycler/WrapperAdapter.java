/*
 * Adds footer views after the rows of an inner adapter. Positions below the inner count belong to
 * the inner adapter unchanged, and the rest are footers in the order they were added.
 * getItemViewType encodes a footer's index in its view type, and onCreateViewHolder decodes it
 * back to the footer view. Because inner rows come first, the observer can pass the inner
 * adapter's changes on with the same positions.
 */
package com.frame.ui.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of an inner adapter followed by footer views (such as a load-more row). Changes
 * the inner adapter reports are passed on, so either adapter may be notified.
 */
public class WrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer i uses view type FOOTER_TYPE + i, far from the small types inner adapters use.
     */
    public static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    /**
     * Its positions are the wrapper's positions, since every footer comes after the last inner
     * row.
     */
    public final RecyclerView.Adapter<VH> inner;
    public final List<View> footViews = new ArrayList<>();

    public WrapperAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        // Registered in the constructor; inner changes are passed on unchanged, while a move
        // triggers a full refresh instead of a move animation.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A full refresh is sent because each footer's position and view type depend on the inner
     * count and on the footer's index.
     */
    public void addFootView(View view) {
        footViews.add(view);
        notifyDataSetChanged();
    }

    public void clearFootViews() {
        footViews.clear();
        notifyDataSetChanged();
    }

    public int getFootersCount() {
        return footViews.size();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        if (position >= innerCount) {
            // For example, with 10 inner rows, position 11 gives FOOTER_TYPE + 1, which is the
            // second footer.
            return FOOTER_TYPE + (position - innerCount);
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType: a type in the footer range gives back the footer index, and
        // any other type goes to the inner adapter.
        int footerIndex = viewType - FOOTER_TYPE;
        if (footerIndex >= 0 && footerIndex < footViews.size()) {
            View footer = footViews.get(footerIndex);
            // A footer added again after clearFootViews may still hang in its old holder.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // Footers need no binding, so a bare holder around the added view is enough.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer positions are left unbound. The cast holds only while the inner adapter's view
        // types stay outside the footer range, so that inner positions get holders made by the
        // inner adapter.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder((VH) holder, position);
        }
    }
}
