package platform.frame.ui.widget.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long click on an item of a RecyclerView list: the adapter, the pressed view and the item
 * position.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
}
