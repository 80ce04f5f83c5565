/*
 * Lets an ItemTouchHelper reorder the rows of a RecyclerView by dragging, with swiping turned off.
 * The items list and the adapter passed in must be the same objects the adapter shows. onMove
 * swaps entries in that list and then tells the adapter, so the two stay in step. A dragged row is
 * painted grey when it is picked up and repainted with highlightColor when it is released.
 */
package app.choose.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class DragSortCallback<T> extends ItemTouchHelper.Callback {

    public List<T> items;
    public RecyclerView.Adapter adapter;
    public int highlightColor;

    public DragSortCallback(List<T> items, RecyclerView.Adapter adapter, int highlightColor) {
        this.items = items;
        this.adapter = adapter;
        this.highlightColor = highlightColor;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 0 为空闲状态
        if (actionState != 0 && isMovable(viewHolder)) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        // Drag is allowed only for rows that isMovable accepts. Flags 15 is UP|DOWN|LEFT|RIGHT
        // (1+2+4+8) for grids, and 3 is UP|DOWN for plain lists.
        if (isMovable(viewHolder)) {
            if ((recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                // 上下左右
                dragFlags = 15;
            } else {
                // 上下
                dragFlags = 3;
            }
        }
        int swipeFlags = 0;
        // 生成移动标记
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder startHolder, RecyclerView.ViewHolder targetHolder) {
        int startPosition = startHolder.getAdapterPosition();
        int targetPosition = targetHolder.getAdapterPosition();
        // A target at or past items.size() has no backing item, so it is clamped to the last
        // index, unless the dragged row is already last, in which case the move is refused.
        // Example with 5 items: start 2 and target 5 make target 4.
        if (targetPosition >= items.size()) {
            if (startPosition == items.size() - 1) {
                return false;
            } else {
                targetPosition--;
            }
        }
        // Adjacent swaps shift the dragged entry one step at a time and keep the others in order;
        // start 1 and target 3 swap 1↔2, then 2↔3.
        if (startPosition < targetPosition) {
            for (int i = startPosition; i < targetPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = startPosition; i > targetPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(startPosition, targetPosition);
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(highlightColor);
    }

    /**
     * Needs at least two items and an adapter position inside the list, so rows shown past the
     * list can't be dragged.
     */
    public final boolean isMovable(RecyclerView.ViewHolder viewHolder) {
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }

}
