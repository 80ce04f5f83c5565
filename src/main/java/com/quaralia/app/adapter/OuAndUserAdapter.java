/*
 * Shows a mixed list of organisation units and people from maps of strings, and picks each row's
 * kind by whether its map has a "userguid" key. onCreateViewHolder inflates a plain text row or a
 * photo row for that kind. onBindViewHolder then fills the row from the map at that position: it
 * tags the unit that matches the session user's own unit, and it loads user avatars through
 * ImageLoader with a name-based text avatar as fallback. The list passed in is kept by reference
 * and read on every count, type and bind call, so the owner must call the matching notify method
 * after changing it. Clicks and long clicks go to the optional listeners with the row's position
 * at the moment of the tap.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.core.context.AppContext;
import lib.frame.core.util.device.DensityUtil;
import mobile.frame.core.util.image.UserAvatarHelper;
import app.core.util.AppSession;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * One map per row. getItemCount and getItemViewType call into it directly, so it must be
     * non-null once the adapter is attached.
     */
    public List<Map<String, String>> data;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    /**
     * Starts with no click listener; one can be attached later through setClickListener.
     */
    public OuAndUserAdapter(Context context, List<Map<String, String>> list) {
        this(context, list, null);
    }

    public OuAndUserAdapter(Context context, List<Map<String, String>> list, OnItemClickListener clickListener) {
        this.context = context;
        this.data = list;
        this.clickListener = clickListener;
    }

    /**
     * Returns null instead of throwing when the list is missing or pos is at or past its end, e.g.
     * pos 5 on a 5-row list gives null.
     */
    public Map<String, String> getItem(int pos) {
        if (this.data != null && this.data.size() > pos) {
            return this.data.get(pos);
        } else {
            return null;
        }
    }

    /**
     * 文字宽度超过父布局宽度减去74dp时，限制为该宽度
     */
    public void limitTextWidth(TextView textView) {
        // Posted to the view's queue so the widths are read after the row has been laid out, not
        // during bind, when they can still be zero.
        textView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup layout = (ViewGroup) textView.getParent();
                // The parent width minus 16 + 58 dp; at density 3 on a 1080px-wide parent that is
                // 1080 - 222 = 858px.
                int maxWidth = layout.getWidth() - DensityUtil.dpToPx(context, 16 + 58);
                float measureWidth = textView.getPaint().measureText(textView.getText().toString());
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // With the numbers above, text measuring 900px is capped at 858px. Shorter text
                // goes back to WRAP_CONTENT, which also undoes a cap left on this recycled view by
                // an earlier, longer name.
                if (measureWidth > maxWidth) {
                    params.width = maxWidth;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                textView.setLayoutParams(params);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 selects the user row with the photo layout and 0 the organisation-unit row;
        // onCreateViewHolder and onBindViewHolder both branch on these two values.
        return data.get(position).containsKey("userguid") ? 1 : 0;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Organisation-unit row: the unit name, a member-count line, and a tag that bind shows only
     * for the session user's own unit.
     */
    public static class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView tips;
        public TextView tag;

        public OuViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);
            tips = itemView.findViewById(R.id.tv_tips);
            tag = itemView.findViewById(R.id.tv_tag);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public RoundedImageView avatar;
        public TextView headText;
        public ImageView overheadIcon;
        public TextView title;
        public TextView content;
        public TextView datetime;

        /**
         * The date line and tips view of the photo layout are hidden once here and bind never
         * shows them again, so user rows never display them.
         */
        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.lay_root);
            avatar = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
            overheadIcon = itemView.findViewById(R.id.iv_overhead);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            datetime = itemView.findViewById(R.id.tv_datetime);
            datetime.setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each missing key falls back to an empty string, but a key present with a null value
        // still yields null, which is why ouName is null-checked further down.
        Map<String, String> item = data.get(position);
        final String photourl = item.containsKey("photourl") ? item.get("photourl") : "";
        String name = "";
        if (item.containsKey("displayname")) {
            name = item.get("displayname");
        }
        String ouName = item.containsKey("ouname") ? item.get("ouname") : "";
        String usercount = item.containsKey("usercount") ? item.get("usercount") : "";
        String baseouname = item.containsKey("baseouname") ? item.get("baseouname") : "";
        String title = item.containsKey("title") ? item.get("title") : "";
        if (getItemViewType(position) == 0) {
            OuViewHolder ouHolder = (OuViewHolder) holder;
            ouHolder.text.setText(ouName);
            // The count string is inserted into the R.string.person format unchanged; an absent
            // count gives an empty argument.
            ouHolder.tips.setText(String.format(context.getString(R.string.person), usercount));
            // The row's unit name is compared with the session user's "ouname". On a match the tag
            // appears and limitTextWidth caps the name's width; otherwise the tag is hidden.
            String curOuName = AppSession.getInstance().getUserInfo().optString("ouname");
            if (ouName != null) {
                if (ouName.equals(curOuName)) {//当前用户所在ou，添加标签
                    ouHolder.tag.setVisibility(View.VISIBLE);
                    limitTextWidth(ouHolder.text);
                } else {
                    ouHolder.tag.setVisibility(View.GONE);
                }
            }
        } else {
            // The session turns the stored photourl into the address to load. That address becomes
            // the avatar view's tag so the load callbacks can tell whether the view still shows
            // this row.
            final String photo = AppSession.getInstance().resolveUrl(photourl);
            final UserViewHolder holders = (UserViewHolder) holder;
            final String user_name = name;
            holders.avatar.setTag(photo);
            holders.title.setText(name);
            holders.content.setText(title);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holders.title.getLayoutParams();
            //如果内容为空，title居中显示
            if (TextUtils.isEmpty(holders.content.getText())) {
                holders.content.setVisibility(View.GONE);
                params.verticalBias = 0.5f;
            } else {
                holders.content.setVisibility(View.VISIBLE);
                params.verticalBias = 0f;
            }
            // Changing verticalBias on the params object alone does not lay the title out again;
            // handing the params back through setLayoutParams does.
            holders.title.setLayoutParams(params);

            //加载头像，开始加载、失败或地址为空时显示文字头像
            ImageLoader.getInstance().displayImage(photo, holders.avatar, AppContext.getDisplayOptions(0), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    UserAvatarHelper.setAvatar(holders.avatar, holders.headText, user_name, "");
                    // The helper clears the tag for an empty url; this row still loads photo.
                    holders.avatar.setTag(photo);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    UserAvatarHelper.setAvatar(holders.avatar, holders.headText, user_name, "");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A recycled view may have been bound to another address before this load
                    // finished, so the text avatar is hidden only while the tag still matches this
                    // row's address.
                    if (photo.equals(holders.avatar.getTag())) {
                        holders.headText.setVisibility(View.GONE);
                    }
                    // For an empty address the text avatar is drawn again after completion, so
                    // rows without a photo keep the name-based avatar.
                    if (TextUtils.equals(photo, "")) {
                        UserAvatarHelper.setAvatar(holders.avatar, holders.headText, user_name, "");
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        // viewType 0 gets the plain text layout and an OuViewHolder; any other value gets the
        // photo layout and a UserViewHolder, matching getItemViewType.
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new OuViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new UserViewHolder(itemView);
        }
        final RecyclerView.ViewHolder viewHolder = holder;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getLayoutPosition is read at tap time because the holder is reused for other
                    // rows; a position captured at creation would be stale.
                    clickListener.onItemClick(OuAndUserAdapter.this, v, viewHolder.getLayoutPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(OuAndUserAdapter.this, v, viewHolder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // also fires when the finger lifts.
                return false;
            }
        });
        return holder;
    }
}
