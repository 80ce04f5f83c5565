/*
 * Lets an ItemTouchHelper reorder a RecyclerView by drag. getMovementFlags allows dragging only
 * where canMove holds, onMove reorders the shared items list and tells the adapter, and
 * onSelectedChanged and clearView tint the row while it is held. Swiping is never started, because
 * the swipe flags passed are always 0.
 */
package app.chooseperson.sort;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ListSortCallback<T> extends ItemTouchHelper.Callback {
    /**
     * Must be the list the adapter reads, since onMove changes it in place before notifyItemMoved.
     */
    public final List<T> items;
    public final RecyclerView.Adapter adapter;

    public ListSortCallback(List<T> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != 0) { //不为 idle 有效动作时
            if (canMove(viewHolder)) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }
    }

    public final boolean canMove(RecyclerView.ViewHolder viewHolder) {
        // Needs at least two items and a position inside the list, so a trailing cell after the
        // items, such as an add entry, is never dragged or highlighted.
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //恢复 view 的外观样式
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }

    /**
     * 返回可拖拽的方向，不支持侧滑.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (canMove(viewHolder)) {
            // Grids allow all four directions, lists only vertical ones; when canMove fails the
            // flags stay 0 and the row cannot be picked up.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = 15; // 上下左右
            } else {
                dragFlags = 3; // 上下
            }
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * 拖拽时交换数据并通知 Adapter.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        // Dropping on the trailing cell targets the last item instead; if the dragged item is
        // already last, nothing moves.
        if (toPos >= items.size()) {
            //添加条目往尾部排序时
            if (fromPos == items.size() - 1) {
                return false;
            }
            toPos--;
        }

        // Adjacent swaps shift the items between the two positions by one place and keep their
        // order. With 4 items, dragging from 1 onto the cell at 4 gives toPos 3, swaps (1,2) then
        // (2,3), and reports a move from 1 to 3.
        if (fromPos < toPos) {
            //往下拖动，数据交换
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            //往上拖动，数据交换
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        //通知 Adapter 更新
        adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }
}
