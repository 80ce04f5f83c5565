/*
 * Shows pinned messages as a strip that, once the list outgrows maxVisibleCount, collapses to that
 * many rows with a toggle row that expands or collapses it. The base class holds the list;
 * setItems keeps only pinned entries, and insertSorted and updateItem keep it ordered newest first
 * by send time. getItemViewType packs a row's list index and kind into one int, so
 * onCreateViewHolder can fix each click listener's index and onBindViewHolder can choose the
 * toggle or message layout. Tapping the toggle flips expanded, which changes getItemCount, and
 * refreshes every row.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.core.context.AppContext;
import mobile.frame.core.util.image.UserAvatarHelper;
import framework.core.ui.style.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMessageTopAdapter extends BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for Glide and
     * colours, so it stays null until the first holder is created.
     */
    public Context context;
    public int maxVisibleCount = 5;
    public boolean expanded = false;

    public MainMessageTopAdapter(List<Map<String, Object>> items) {
        super(items);
    }

    /**
     * Always keeps only pinned entries; setItems(items, false) keeps the list as given.
     */
    @Override
    public void setItems(List<Map<String, Object>> items) {
        setItems(items, true);

    }

    @Override
    public int getItemCount() {
        // With 8 items and maxVisibleCount 5, collapsed gives 5 rows (4 messages plus the toggle).
        // Expanded gives 9 rows (8 messages plus the toggle).
        int itemCount = super.getItemCount();
        if (itemCount <= maxVisibleCount) {
            return itemCount;
        } else if (expanded) {
            return itemCount + 1;
        } else {
            return maxVisibleCount;
        }
    }

    /**
     * 查看图标使用10的方式进行了区分
     */
    @Override
    public int getItemViewType(int position) {
        // The toggle sits at position maxVisibleCount - 1 in both states, and rows after it read
        // one list index back. With 8 items and max 5, expanded: position 4 gives 42 (toggle),
        // position 5 gives 41, position 8 gives 71.
        int itemCount = super.getItemCount();
        int viewKind = 1;
        //并且这个位置与最大可见数一致时显示展开图标
        if (itemCount > maxVisibleCount && position == maxVisibleCount - 1) {
            viewKind = 2;
        }

        int dataIndex = position;
        if (position >= maxVisibleCount) {
            dataIndex -= 1;
        }

        // Every position gets a distinct view type, which is what lets onCreateViewHolder bake the
        // list index into its listeners.
        return dataIndex * 10 + viewKind;
    }


    /**
     * Inserts before the first entry whose send time string is not later than the new one, so the
     * list stays newest first and a tie goes ahead of the existing entry. An empty list, or a time
     * older than all, appends at the end. Returns the index used.
     */
    public int insertSorted(Map<String, Object> item) {
        int index = items.size();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> existingItem = items.get(i);
            String newTime = MainMessagePresenter.MessageDataUtil.getSendTime(item, false);
            String existingTime = MainMessagePresenter.MessageDataUtil.getSendTime(existingItem, false);
            if (newTime.compareTo(existingTime) >= 0) {
                index = i;
                break;
            }
        }
        items.add(index, item);
        return index;
    }

    public int getDataIndex(int viewType) {
        return viewType / 10;
    }

    public int getViewKind(int viewType) {
        return viewType % 10;
    }

    /**
     * With top true an item not yet listed is inserted in sorted place; with top false a listed
     * item is removed. Both lookups use the map's equals, so an equal but distinct map counts as
     * listed.
     */
    public void updateItem(Map<String, Object> item, boolean top) {
        if (top) {
            if (!items.contains(item)) {
                int index = insertSorted(item);
                // At the threshold, rows shift around the toggle and, while collapsed, the count
                // is capped, so a single-item notify would not match. A full refresh is used
                // instead.
                if (items.size() >= maxVisibleCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemInserted(index);
                }
            }
        } else {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                if (items.size() >= maxVisibleCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(index);
                }
            }

        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int viewKind = getViewKind(viewType);
        // Reset because a reused toggle holder may still be turned from an expanded state.
        holder.ivHead.setRotation(0);

        if (viewKind == 2) {
            Glide.with(context).load(R.mipmap.img_contacts_btn_top_down).into(holder.ivHead);
            if (expanded) {
                holder.ivHead.setRotation(180);
                holder.tvName.setText("收起");
            } else {
                holder.tvName.setText("展开");
            }

            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
            ViewStyler.setTint(holder.ivHead, ContextCompat.getColor(context, R.color.main_fragment_grey_background));

        } else {
            // The index comes from the view type, so it already skips the toggle row.
            int index = getDataIndex(viewType);
            Map<String, Object> item = items.get(index);

            String name = MainMessagePresenter.MessageDataUtil.getTypeName(item);
            String headIcon = MainMessagePresenter.MessageDataUtil.getIcon(item);

            holder.tvName.setText(name);

            boolean imType = MainMessagePresenter.MessageDataUtil.isImType(item);
            holder.ivHead.setOval(imType);
            holder.ivHead.mutateBackground(imType);


            // Chat type 1 goes through UserAvatarHelper with the name; other types hide the text
            // head, clear the background and load the icon with display options chosen from
            // getHeadIcon.
            if (MainMessagePresenter.MessageDataUtil.getChatType(item) == 1) {
                UserAvatarHelper.loadHead(holder.ivHead, holder.tvHead, name, headIcon);
            } else {
                holder.tvHead.setVisibility(View.GONE);
                holder.ivHead.setBackground(null);
                ImageLoader.getInstance().displayImage(headIcon,
                        holder.ivHead,
                        AppContext.getDisplayOptions(MainMessagePresenter.MessageDataUtil.getHeadIcon(item)));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        int viewKind = getViewKind(viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_top_item, parent, false);
        // The captured index stays right for the holder's life because its view type, and with it
        // the index, never changes.
        if (viewKind == 1) {
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(this, view, getDataIndex(viewType));
                }
            });
            view.setOnLongClickListener(v -> {

                if (longClickListener != null) {
                    longClickListener.onItemLongClick(this, view, getDataIndex(viewType));
                }
                // False reports the long press to the view as not handled.
                return false;
            });
        } else {
            view.setOnClickListener(v -> {
                // Changes the row count and the rows after the toggle, hence a full refresh.
                expanded = !expanded;
                notifyDataSetChanged();
            });
        }
        return new ViewHolder(view);
    }

    /**
     * With filter true, only entries that isTop accepts are kept, and the base class receives a
     * new list rather than the caller's.
     */
    public void setItems(List<Map<String, Object>> items, boolean filter) {
        if (filter) {
            List<Map<String, Object>> filteredItems = new ArrayList<>();
            for (Map<String, Object> item : items) {
                if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
                    filteredItems.add(item);
                }
            }
            super.setItems(filteredItems);
        } else {
            super.setItems(items);
        }

    }

    /**
     * getItemCount and getItemViewType read this on every call, so the new value applies at the
     * next refresh.
     */
    public void setMaxVisibleCount(int count) {
        maxVisibleCount = count;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head)
        public RoundedImageView ivHead;
        @BindView(R.id.tv_head)
        public TextView tvHead;
        @BindView(R.id.tv_name)
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
