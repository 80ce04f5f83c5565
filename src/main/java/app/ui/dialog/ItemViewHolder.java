/*
 * Caches each child view by id on first lookup, so repeated binds of the same row skip
 * findViewById.
 */
package app.ui.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a BaseListAdapter that finds child views by id once and caches them.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong type throws ClassCastException at the
     * caller's assignment. An id that is not found stores null, which reads as uncached, so it is
     * searched again on each call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setVisibility(int visibility, int... ids) {
        for (int id : ids) {
            getView(id).setVisibility(visibility);
        }
    }
}
