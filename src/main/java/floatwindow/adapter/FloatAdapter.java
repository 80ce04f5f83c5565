/*
 * Feeds a RecyclerView with the entries of a floating window, turning each FloatBean into a row
 * with its text, a Glide-loaded icon and a close button. The two concrete subclasses pick the left
 * or right row layout through getLayoutResId and route onCreateViewHolder to buildViewHolder,
 * which inflates that layout and wires both click listeners. Because getItemViewType returns the
 * position, buildViewHolder learns the row index at creation time, and the listeners report that
 * index. The listener fields are read only when a click happens, so they can be set before or
 * after holders are built.
 */
package floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.zenrafen.bean.FloatBean;

import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.List;

public abstract class FloatAdapter extends RecyclerView.Adapter<FloatAdapter.ItemHolder> {

    public Context context;
    public List<FloatBean> items;
    /**
     * Either listener may stay null; the matching click handler then does nothing.
     */
    public OnItemClickListener closeListener;
    public OnItemClickListener itemClickListener;

    public FloatAdapter(Context context, List<FloatBean> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getLayoutResId();

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder built for one row is not reused for
        // another row, and the index captured by its click listeners stays that row's index.
        return position;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final FloatBean item = items.get(position);
        holder.title.setText(item.getText());
        com.bumptech.glide.Glide.with(context).load(item.getIcon()).into(holder.icon);
        // The base entry cannot be closed. Its close button is made INVISIBLE, which keeps its
        // space in the layout, while every other row shows the button.
        if (FloatBean.APP_BASE_BEAN.equals(item)) {
            holder.closeView.setVisibility(View.INVISIBLE);
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
        }
    }

    public ItemHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
        ItemHolder holder = new ItemHolder(view);
        // Only the first row (view type 0, which is position 0) has its top margin forced to 0.
        // When the inflated view has no layout params, a MarginLayoutParams with wrap-content
        // width and the float_list_item_height dimension is created first so the margin can be
        // set.
        if (viewType == 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) context.getResources().getDimension(R.dimen.float_list_item_height));
            }
            // Params that are not MarginLayoutParams are left as they are.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        }
        // getItemViewType 返回位置,viewType 即条目位置
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    // The captured viewType is reported as the item index, so a holder built for
                    // row 2 always reports 2.
                    closeListener.onItemClick(FloatAdapter.this, v, viewType);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FloatAdapter.this, v, viewType);
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCloseListener(OnItemClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public FrameLayout closeView;


        public ItemHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. Both row layouts need back_item, icon and
            // close_item, or these fields are null and binding throws.
            title = itemView.findViewById(R.id.back_item);
            icon = itemView.findViewById(R.id.icon);
            closeView = itemView.findViewById(R.id.close_item);
        }
    }

    /**
     * Uses the right-side row layout and is otherwise identical to LeftFloatAdapter.
     */
    public static class RightFloatAdapter extends FloatAdapter {
        public RightFloatAdapter(Context context, List<FloatBean> items) {
            super(context, items);

        }

        @Override
        public int getLayoutResId() {
            return R.layout.widget_float_window_right;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.buildViewHolder(parent, viewType);
        }
    }

    public static class LeftFloatAdapter extends FloatAdapter {
        public LeftFloatAdapter(Context context, List<FloatBean> items) {
            super(context, items);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.widget_float_window_left;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.buildViewHolder(parent, viewType);
        }
    }


}
