package com.quaralia.view.list.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on an item of a RecyclerView list: the adapter, the clicked view and the item position.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
