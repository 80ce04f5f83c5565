/*
 * RecyclerView whose height can be limited to maxHeight, read from the maxHeight XML attribute or
 * set in code.
 */
package com.quaralia.ui.widget.popmenu.single_choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.R;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Pixels; 0 or any negative value means no limit.
     */
    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        // Reads no attributes, so maxHeight stays 0 and there is no limit until setMaxHeight is
        // called.
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Keeps the current value when the attribute is missing; match_parent or wrap_content come
        // back as negative constants and so disable the limit.
        maxHeight = styledAttrs.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        styledAttrs.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int height = heightSpec;

        // Cap the measured height when a maximum is set
        if (maxHeight > 0) {
            // Replaces the parent's spec: with maxHeight 600 the list measures at most 600 px,
            // even when the parent offered more or less.
            height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, height);
    }

    /**
     * Takes effect at the next measure pass; nothing here requests a new layout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
