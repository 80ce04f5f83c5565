/*
 * Shows the main message list in a RecyclerView from message maps read through MessageDataUtil.
 * Two lists are kept: items from the base class holds everything set, and messages is what the
 * adapter shows, rebuilt by applyFilter whenever setItems or setSortMode runs; positions, counts,
 * binds and removals all refer to messages. Binding a row sets title, HTML content, avatar, time,
 * unread badge, do-not-disturb icon, pin background and a type tag. Group and room rows with no
 * title fetch a name through the bridge dispatcher, write it back into the map and update the row
 * only if it still shows that map.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.BadgeView;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;

import app.helper.ImChannel;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.util.device.DensityUtil;
import mobile.frame.core.util.image.UserAvatarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMessageAdapter extends BaseMainMessageAdapter<MainMessageAdapter.ViewHolder> {
    /**
     * 排序功能，0：所有消息，1：我的联系人，2：我的群组，3：未读消息，4：不重要消息
     */
    public List<Map<String, Object>> messages;
    /**
     * Taken from the parent in onCreateViewHolder and used for dp conversion, colours and the
     * bridge call, so it is null until the first holder has been created.
     */
    public Context context;
    /**
     * Filter mode for applyFilter; any value other than 1 to 4 is stored back as 0.
     */
    public int sortMode = 0;

    public MainMessageAdapter(List<Map<String, Object>> items) {
        super(items);
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return messages.get(position);
    }

    @Override
    public void setItems(List<Map<String, Object>> items) {
        super.setItems(items);
        // Without this, messages would still point at the previous list or the previous filter
        // result.
        applyFilter();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public int getSortMode() {
        return sortMode;
    }

    public void adjustTitleWidth(TextView title) {
        // Posted so it runs after layout, when the parent's width is known. The cap is parent
        // width minus 40dp: e.g. parent 300px at density 3 gives 300 - 120 = 180px, so text
        // measuring 200px is fixed at 180px, while text measuring 150px wraps to its content.
        title.post(() -> {
            int width = ((ViewGroup) title.getParent()).getWidth() - DensityUtil.dp2px(context, 40f);
            float contentWidth = title.getPaint().measureText(title.getText().toString());
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
            if (contentWidth > width) {
                layoutParams.width = width;
            } else {
                layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            title.setLayoutParams(layoutParams);
        });
    }

    public void refreshItem(Map<String, Object> message) {
        // List.indexOf uses Map.equals, so another map with the same entries would match as well.
        int index = messages.indexOf(message);
        notifyItemChanged(index);
    }

    public void removeItem(Map<String, Object> message) {
        // The index is taken first, because once items, which may be the very same list, loses the
        // map it can no longer be found.
        int index = messages.indexOf(message);
        items.remove(message);
        // A map not shown under the current filter has no row to notify.
        if (index < 0) {
            return;
        }
        // With no filter both names refer to one list, so removing again by index would drop a
        // second, unrelated row.
        if (messages != items) {
            messages.remove(index);
        }
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(MainMessageAdapter.ViewHolder holder, int position) {
        Map<String, Object> data = messages.get(position);
        String head = MessageDataUtil.getTitle(data);
        int type = MessageDataUtil.getType(data);
        // Types 2 and 3 are the two that loadGroupTitle can query; the row binds with the empty
        // title now and is updated when the reply arrives.
        if (TextUtils.isEmpty(head)
                && (type == 2
                || type == 3)) {
            loadGroupTitle(data, holder);
        }
        String icon = MessageDataUtil.getIcon(data);
        holder.tvTitle.setText(head);
        holder.tvContent.setText(Html.fromHtml(MessageDataUtil.getContent(data)));
        // IM messages get an oval avatar and others do not; mutateBackground follows the same
        // flag.
        boolean isImType = MessageDataUtil.isImMessage(data);
        holder.ivHead.setOval(isImType);
        holder.ivHead.mutateBackground(isImType);
        // Type 1 goes through UserAvatarHelper with the title and icon; every other type hides
        // tvHead, clears the background and loads the icon with the default image chosen for that
        // message.
        if (type == 1) {
            UserAvatarHelper.showAvatar(holder.ivHead, holder.tvHead, head, icon);
        } else {
            holder.tvHead.setVisibility(View.GONE);
            holder.ivHead.setBackground(null);
            ImageLoader.getInstance().displayImage(icon, holder.ivHead, AppContext.getImageOptions(MessageDataUtil.getDefaultImage(data)));
        }
        holder.tvDatetime.setText(MessageDataUtil.getDateTime(data));
        boolean remind = MessageDataUtil.isRemind(data);
        int unReadCount = MessageDataUtil.getUnreadCount(data);
        // The do-not-disturb icon shows only for a muted row with nothing unread: remind false
        // with count 0 shows it, while count 3 hides it and shows a mute-styled badge instead.
        if (remind || unReadCount >= 1) {
            holder.ivNodisturb.setVisibility(View.GONE);
        } else {
            holder.ivNodisturb.setVisibility(View.VISIBLE);
        }
        if (unReadCount < 1) {
            holder.tvTips.setVisibility(View.GONE);
        } else {
            // Counts above 99 are capped, e.g. 150 shows 99+ and 99 shows 99.
            if (unReadCount > 99) {
                holder.tvTips.setText("99+");
            } else {
                holder.tvTips.setText(String.valueOf(unReadCount));
            }
            if (remind) {
                holder.tvTips.setRemindStyle();
            } else {
                holder.tvTips.setMuteStyle();
            }
            holder.tvTips.setVisibility(View.VISIBLE);
        }
        boolean notTop = MessageDataUtil.isNotTop(data);
        // Set on every bind in both branches, so a reused row never keeps the other background.
        if (notTop) {
            holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.wpl_message_top_item);
        }
        // The tag shows for group chats and for every non-IM message; the non-IM check wins, so a
        // non-IM type 2 row reads 通知 in yellow. Only tagged rows have their title width capped.
        if (type == 2 || !isImType) {
            holder.tvTag.setVisibility(View.VISIBLE);
            if (!isImType) {
                holder.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_yellow_bg)));
                holder.tvTag.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_yellow_text));
                holder.tvTag.setText("通知");
            } else {
                holder.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_blue_bg)));
                holder.tvTag.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_blue_text));
                holder.tvTag.setText("群组");
            }
            adjustTitleWidth(holder.tvTitle);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
    }

    @Override
    public MainMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_adapter, parent, false);
        MainMessageAdapter.ViewHolder vh = new MainMessageAdapter.ViewHolder(view);
        // Listener fields are read when the event happens, so listeners set after holders exist
        // still fire.
        vh.itemView.setOnClickListener(view1 -> {
            if (clickListener != null) {
                clickListener.onItemClick(this, vh.itemView, viewType);
            }
        });
        vh.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(this, vh.itemView, viewType);
            }
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        });
        return vh;
    }

    /**
     * 标题栏为空，则通过绑定id获取名称
     */
    public final void loadGroupTitle(Map<String, Object> data, MainMessageAdapter.ViewHolder holder) {
        final int chatType = MessageDataUtil.getType(data);
        final String chatId = MessageDataUtil.getChatId(data);
        // The lookup is skipped when the IM channel type is empty or ccim; otherwise that type is
        // passed as the target of the bridge call.
        String name = ImChannel.getInstance().getType();
        if (!TextUtils.isEmpty(name) && !TextUtils.equals("ccim", name)) {
            Map<String, String> map = new HashMap<>(2);
            // Type 2 asks by groupid and type 3 by roomid; for any other type the request map
            // stays empty.
            if (chatType == 2) {
                map.put("method", "getGroupInfo");
                map.put("groupid", chatId);
            } else if (chatType == 3) {
                map.put("method", "getRoomInfo");
                map.put("roomid", chatId);
            }
            BridgeDispatcher.getInstance().invokeAction(context, name, "provider", "serverOperation"
                    , map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // The name is written to the map's title key so later binds find a title and
                    // skip this lookup; the view is changed only if the holder still shows this
                    // same map, since it may have been reused for another row while the call ran.
                    if (jsonObject != null) {
                        if (chatType == 2) {
                            if (jsonObject.has("groupname")) {
                                if (isBoundTo(holder, data)) {
                                    holder.tvTitle.setText(jsonObject.get("groupname").getAsString());
                                }
                                data.put("title", jsonObject.get("groupname").getAsString());
                            }
                        } else {
                            if (jsonObject.has("roomname")) {
                                if (isBoundTo(holder, data)) {
                                    holder.tvTitle.setText(jsonObject.get("roomname").getAsString());
                                }
                                data.put("title", jsonObject.get("roomname").getAsString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject resObj) {

                }
            });
        }

    }

    /**
     * Compares by identity, not equals; NO_POSITION, or a position past the end of messages after
     * a removal or refilter, also counts as not bound.
     */
    private boolean isBoundTo(MainMessageAdapter.ViewHolder holder, Map<String, Object> data) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < messages.size() && messages.get(pos) == data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //头像
        @BindView(R.id.iv_head)
        public RoundedImageView ivHead;
        @BindView(R.id.tv_head)
        public TextView tvHead;
        //内容
        @BindView(R.id.tv_content)
        public TextView tvContent;
        //时间
        @BindView(R.id.tv_datetime)
        public TextView tvDatetime;
        //标题
        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.rl_title)
        public RelativeLayout rlTitle;
        @BindView(R.id.ll_lastline)
        public LinearLayout llLastline;
        @BindView(R.id.iv_overhead)
        public ImageView ivOverhead;
        @BindView(R.id.tv_tips)
        public BadgeView tvTips;
        @BindView(R.id.tv_tag)
        public TextView tvTag;
        @BindView(R.id.iv_nodisturb)
        public ImageView ivNodisturb;
        @BindView(R.id.lay_root)
        public ConstraintLayout layRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSortMode(int sortMode) {
        // messages is rebuilt at once but no change notification is sent here, so the caller must
        // refresh the list.
        this.sortMode = sortMode;
        applyFilter();
    }

    public void applyFilter() {
        // Mode 1 keeps types 1 and 7, mode 2 type 2, mode 3 rows with unread count above 0, and
        // mode 4 non-IM rows; each filter builds a new list from items, so later changes to items
        // do not reach messages until the next applyFilter.
        switch (sortMode) {
            case 1:
                messages = CollectionsKt.filter(items, input -> {
                    int type = MessageDataUtil.getType(input);
                    return type == 1 || type == 7;
                });
                break;
            case 2:
                messages = CollectionsKt.filter(items, input -> MessageDataUtil.getType(input) == 2);
                break;
            case 3:
                messages = CollectionsKt.filter(items, input -> MessageDataUtil.getUnreadCount(input) > 0);
                break;
            case 4:
                messages = CollectionsKt.filter(items, input -> !MessageDataUtil.isImMessage(input));
                break;
            default:
                // An unknown mode, e.g. 9, falls back to showing everything and is stored as 0, so
                // getSortMode reports 0.
                sortMode = 0;
                // messages and items are now the same list, which removeItem checks before
                // removing twice.
                messages = items;
                break;
        }
    }

}
