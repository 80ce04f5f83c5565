/*
 * Fixes MultiItemTypeAdapter to one row layout. Each holder is inflated from mLayoutId with click
 * listeners attached, and subclasses fill a row by implementing convert.
 */
package com.quaralia.baidumap.widget.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quaralia.baidumap.widget.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Single-layout adapter: every row inflates layoutId and is filled by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // convert receives the position at bind time, which can go stale after later changes.
        // Click handlers read the current position from getAdapterPosition instead.
        convert(holder, mDatas.get(position), position);
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
