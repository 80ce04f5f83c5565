/*
 * Lists cards for an editing screen. Each row shows the card's icon and title, a check box and
 * drag handle set by editMode, and a divider that differs for the last row. A tap on the row's
 * button area goes to clickListener with the holder's current adapter position. The button area is
 * tagged with editMode and the drag area with the card id, so code outside the adapter can read
 * them from the views.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.common.image.ImageOptionsFactory;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.view.list.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EditCardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only read here, through ICardBean getters; the adapter never adds or removes cards.
     */
    public List<? extends ICardBean> cards;
    public final Context context;

    public OnItemClickListener clickListener;
    public final ImageLoader imageLoader;
    /**
     * Applies to every row and is read only when binding, so changing it needs the rows rebound to
     * show.
     */
    public boolean editMode;

    public EditCardManagerAdapter(Context context, List<? extends ICardBean> cards, boolean editMode) {
        this.cards = cards;
        this.context = context;
        this.editMode = editMode;
        imageLoader = ImageLoader.getInstance();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The card is looked up with the bound position; the click handler reads the current
        // position when clicked.
        final int adapterPosition = position;
        final CardViewHolder holder = (CardViewHolder) viewHolder;
        holder.iconView.setVisibility(View.VISIBLE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.buttonLayout.setTag(editMode);
        // Edit mode checks the box and shows the drag handle; otherwise the box is cleared and the
        // handle hidden. Both cases set both views, so a reused holder is reset.
        if (editMode) {
            holder.checkBox.setChecked(true);
            holder.dragView.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.dragView.setVisibility(View.GONE);
        }
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPosition = holder.getAdapterPosition();
                // The adapter position is NO_POSITION when the holder has been removed or its new
                // position is not yet known, and then the tap is dropped.
                if (clickListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(EditCardManagerAdapter.this, view, clickedPosition);
                }
            }
        });
        final ICardBean item = cards.get(adapterPosition);
        holder.titleView.setText(item.getTitle());
        // Tags the drag area with the card id so a drag can be matched to its card.
        holder.dragLayout.setTag(item.getId());
        // With 5 cards, position 4 hides the normal divider and shows the last-row divider;
        // positions 0 to 3 do the reverse.
        if (adapterPosition == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lastLineView.setVisibility(View.GONE);
        }
        // A missing or failed icon shows img_apply_normal through the custom display options.
        imageLoader.displayImage(item.getIconurl(), holder.iconView, ImageOptionsFactory.getCustomOptions(0, R.mipmap.img_apply_normal, true, true));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        return new CardViewHolder(view);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public CheckBox checkBox;
        public ImageView dragView;
        public TextView titleView;
        public LinearLayout dragLayout;
        public View lineView, lastLineView, buttonLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.cb);
            dragView = itemView.findViewById(R.id.iv_drag);
            titleView = itemView.findViewById(R.id.tv_title);
            dragLayout = itemView.findViewById(R.id.ll_drag);
            lineView = itemView.findViewById(R.id.ll_line);
            lastLineView = itemView.findViewById(R.id.ll_lastline);
            buttonLayout = itemView.findViewById(R.id.ll_btn);
        }
    }
}
