package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.Selectable;

import java.util.List;

/**
 * Base of the lists on the chosen-items screen. Each row shows a checked box; unchecking it takes
 * the item out of the list, except for items that cannot be selected.
 */
public abstract class ChooseOrderBaseAdapter<T extends Selectable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<T> items;
    public OnSelectChangedListener listener;

    public ChooseOrderBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows the box checked; enabled only for items that can be unchosen.
     */
    public void bindCheckBox(CheckBox checkBox, T item) {
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(true);
        checkBox.setEnabled(item.canSelect);
    }

    /**
     * Wires the row and its box so that a tap on either unchooses the row's item.
     */
    public void bindRemoveAction(final RecyclerView.ViewHolder holder, View row, final CheckBox checkBox) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                T item = getItem(position);
                if (item == null || !item.canSelect) {
                    checkBox.setChecked(true);
                    return;
                }
                item.selected = false;
                items.remove(position);
                notifyItemRemoved(position);
                if (listener != null) {
                    listener.onSelectChanged(holder, position);
                }
            }
        });
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(RecyclerView.ViewHolder viewHolder, int position);
    }
}
