package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter that inflates one row layout per item and lets subclasses fill it in
 * bindItem. With a header (the constructor flag, or a subclass overriding hasHeader) an extra row
 * comes first and is bound at position 0 with null data; item i is then bound at position i + 1.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public Context context;
    public List<T> data;
    public int layoutId;
    public boolean header;

    public BaseListAdapter(Context context, List<T> data, int layoutId, boolean header) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.header = header;
    }

    public boolean hasHeader() {
        return header;
    }

    public abstract void bindItem(ItemViewHolder itemHolder, int position, T data);

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        T item;
        if (hasHeader()) {
            item = position == 0 ? null : data.get(position - 1);
        } else {
            item = data.get(position);
        }
        bindItem(holder, position, item);
    }

    @Override
    public int getItemCount() {
        int count = data == null ? 0 : data.size();
        return hasHeader() ? count + 1 : count;
    }
}
