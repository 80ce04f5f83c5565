/*
 * Base for RecyclerView adapters whose rows are string-keyed maps. It holds the row list and
 * optional click and long-click listeners for subclasses to use, and reports each position as its
 * own view type, so a subclass can pick a layout per position.
 */
package com.quaralia.app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.util.List;
import java.util.Map;

public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<Map<String, Object>> items = null;
    public OnItemClickListener clickListener = null;
    public OnItemLongClickListener longClickListener = null;

    public BaseMainMessageAdapter(List<Map<String, Object>> items) {
        setItems(items);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    /**
     * The first call keeps the given list by reference. Later calls with a different list clear
     * the held list and copy the new rows into it, so the caller's first list is emptied and
     * refilled too. Passing the held list itself changes nothing.
     */
    public void setItems(List<Map<String, Object>> items) {
        if (this.items == null) {
            this.items = items;
        }
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The view type equals the position, so row 3 is created with viewType 3.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
