/*
 * Displays search results as one flat list of section headers and result rows, where a map with a
 * "tabname" key is a header and any other map is a result. For a result, the key present decides
 * the kind: "groupid" marks a group, "id" a chat match, "applicationguid" an app with an added
 * state, and "displayname" a contact with call and info icons. These checks run in that order, so
 * the first matching key wins. When a keyword is set, its first occurrence in the title is shown
 * in red through HTML built by highlightKeywordEncoded. Taps reach the single click listener as
 * position times 100 plus an action code, so one int tells the receiver both the row and the part
 * that was tapped.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.core.util.AppSession;
import mobile.frame.core.util.image.UserAvatarHelper;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created, which RecyclerView does before any bind.
     */
    public Context context;
    public List<Map<String, String>> data;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    /**
     * Current search text; null or empty turns highlighting off.
     */
    public String keyword;

    public SearchAdapter(List<Map<String, String>> list) {
        this(list, null);
    }

    public SearchAdapter(List<Map<String, String>> list, OnItemClickListener clickListener) {
        this.data = list;
        this.clickListener = clickListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the value; rows already on screen keep their old highlighting until they are
     * bound again.
     */
    public void setKeyword(String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a section header and 1 a result row, and onCreateViewHolder inflates a different
        // layout for each.
        return data.get(position).containsKey("tabname") ? 0 : 1;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public ImageView tabIcon;
        public ImageView arrowIcon;
        public TextView name;
        public TextView more;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabIcon = itemView.findViewById(R.id.ivTab);
            arrowIcon = itemView.findViewById(R.id.iv_right);
            name = itemView.findViewById(R.id.search_tab_name);
            more = itemView.findViewById(R.id.search_tab_more);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public RoundedImageView avatar;
        public TextView headText;
        public TextView title;
        public TextView content;
        public ImageView callIcon;
        public ImageView infoIcon;
        public QMUIRoundButton addButton;
        public ImageView addIcon;
        public RelativeLayout addLayout;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.lay_root);
            avatar = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            callIcon = itemView.findViewById(R.id.iv_call);
            infoIcon = itemView.findViewById(R.id.iv_info);
            addButton = itemView.findViewById(R.id.btnAdd);
            addIcon = itemView.findViewById(R.id.ivAdd);
            addLayout = itemView.findViewById(R.id.rlAdd);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        Map<String, String> item = data.get(position);
        final boolean isTab = getItemViewType(position) == 0;
        if (isTab) {
            String tabname = item.containsKey("tabname") ? item.get("tabname") : "";
            TabViewHolder tabViewHolder = (TabViewHolder) holder1;
            tabViewHolder.name.setText(tabname);
            // The header icon is picked by comparing the header text with four string resources,
            // so the data must use the same localized text; any other name leaves the icon as it
            // is.
            if (TextUtils.equals(context.getString(R.string.search_contact_text), tabname)) {
                tabViewHolder.tabIcon.setImageResource(R.mipmap.search_icon_linkman);
            } else if (TextUtils.equals(context.getString(R.string.org_group), tabname)) {
                tabViewHolder.tabIcon.setImageResource(R.mipmap.search_icon_groupchat);
            } else if (TextUtils.equals(context.getString(R.string.tab_module), tabname)) {
                tabViewHolder.tabIcon.setImageResource(R.mipmap.search_icon_apps);
            } else if (TextUtils.equals(context.getString(R.string.search_im_text), tabname)) {
                tabViewHolder.tabIcon.setImageResource(R.mipmap.search_icon_msgex);
            }
            String more = item.containsKey("more") ? item.get("more") : "";
            tabViewHolder.more.setText(more);
            // INVISIBLE rather than GONE keeps the arrow's space, so headers line up whether or
            // not a "more" text is present.
            if (TextUtils.isEmpty(more)) {
                tabViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                tabViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            }
        } else {
            UserViewHolder holder = (UserViewHolder) holder1;
            // Holders are reused across result kinds, so each bind first hides the info and call
            // icons and the add area; only the matching branch below shows them again.
            holder.infoIcon.setVisibility(View.GONE);
            holder.callIcon.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.INVISIBLE);

            String photourl = "";
            String name = "";
            String content = "";

            if (item.containsKey("photourl")) {
                photourl = item.get("photourl");
            }
            if (item.containsKey("groupid")) {
                name = item.get("groupname");
            } else if (item.containsKey("id")) {
                String id = item.get("id");
                name = item.get("name");
                String resultCount = item.get("resultCount");
                // A single match shows that message, prefixed with "sender:" when lastUsername is
                // set. Any other resultCount value is shown followed by a fixed suffix, e.g. "3"
                // becomes "3" plus the suffix.
                if (TextUtils.equals(resultCount, "1")) {
                    String lastUsername = item.get("lastUsername");
                    if (lastUsername != null) {
                        content = lastUsername + ":" + item.get("lastMessage");
                    } else {
                        content = item.get("lastMessage");
                    }
                } else {
                    content = item.get("resultCount") + "条相关聊天记录";
                }
                // When the item carries no photo, the avatar address is looked up by chat id in
                // the session's header map.
                if (TextUtils.isEmpty(photourl) && !TextUtils.isEmpty(id)) {
                    photourl = AppSession.getInstance().getHeaders().get(id);
                }
            } else if (item.containsKey("applicationguid")) {
                name = item.get("applicationname");
                String added = item.get("added");
                // Both "true" and "1" count as added; anything else, including a missing value,
                // counts as not added.
                boolean hasAdded = TextUtils.equals(added, Boolean.TRUE.toString()) || TextUtils.equals(added, "1");
                photourl = item.get("imgurl");
                holder.addLayout.setVisibility(View.VISIBLE);
                //按钮背景色随添加状态切换
                QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) holder.addButton.getBackground();
                if (hasAdded) {
                    background.setBgData(ColorStateList.valueOf(Color.WHITE));
                    holder.addButton.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_blue_bg));
                    holder.addIcon.setImageResource(R.mipmap.apps_btn_added_common);
                } else {
                    background.setBgData(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_type_blue_bg)));
                    holder.addButton.setTextColor(Color.WHITE);
                    holder.addIcon.setImageResource(R.mipmap.apps_btn_add_common);
                }
            } else if (item.containsKey("displayname")) {
                // Only contact rows pass photourl through resolveUrl; group, chat and app rows use
                // the address as stored.
                photourl = AppSession.getInstance().resolveUrl(photourl);
                name = item.get("displayname");
                content = ContactDetailPresenter.getTitle(item);
                if (TextUtils.isEmpty(content)) {
                    holder.content.setVisibility(View.GONE);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                }
                String mobilePhone = item.get("mobile");
                String officePhone = item.get("telephoneoffice");
                String homePhone = item.get("telephonehome");
                // INVISIBLE keeps the call icon's space when no mobile number is set; only a
                // non-empty "mobile" value makes it visible.
                if (TextUtils.isEmpty(mobilePhone)) {
                    holder.callIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.callIcon.setVisibility(View.VISIBLE);
                }
                holder.infoIcon.setVisibility(View.VISIBLE);
            }
            String curName = name;
            String curContent = content;
            // With a keyword, the title is built as HTML and parsed. From API 24 the flags form of
            // Html.fromHtml is used, since the one-argument form is deprecated there.
            if (!TextUtils.isEmpty(keyword)) {
                String highLightName = highlightKeywordEncoded(curName, keyword);
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.title.setText(Html.fromHtml(highLightName, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.title.setText(Html.fromHtml(highLightName));
                }
            } else {
                holder.title.setText(curName);
            }
            holder.content.setText(curContent);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
            //如果内容为空，title居中显示
            if (TextUtils.isEmpty(holder.content.getText())) {
                holder.content.setVisibility(View.GONE);
                params.verticalBias = 0.5f;
            } else {
                holder.content.setVisibility(View.VISIBLE);
                params.verticalBias = 0f;
            }
            holder.title.setLayoutParams(params);

            // The avatar is set from the plain name and the final address that the branches above
            // settled on.
            UserAvatarHelper.setAvatar(holder.avatar, holder.headText, curName, photourl);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because the constructors take no context; later binds use this same
        // context.
        context = parent.getContext();
        View itemView;
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_tab_adapter, parent, false);
            holder = new TabViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.search_adapter, parent, false);
            UserViewHolder userViewHolder = new UserViewHolder(itemView);
            holder = userViewHolder;
            // Action codes are 1 for the whole row, 2 for the call icon, 3 for the info icon and 4
            // for the add button. For example, tapping the info icon on row 3 reports 3 * 100 + 3
            // = 303, so position / 100 gives 3 and position % 100 gives 3.
            userViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 4);
                    }
                }
            });
            userViewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 2);
                    }
                }
            });
            userViewHolder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 3);
                    }
                }
            });
        }
        final RecyclerView.ViewHolder viewHolder = holder;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(SearchAdapter.this, v, viewHolder.getLayoutPosition() * 100 + 1);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // Long clicks pass the plain layout position, without the times-100 encoding
                    // used for taps.
                    longClickListener.onItemLongClick(SearchAdapter.this, v, viewHolder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // also fires with action code 1 on release.
                return false;
            }
        });
        return holder;
    }

    /**
     * Returns the text unchanged when the keyword is absent. Otherwise it wraps only the first
     * case-sensitive occurrence in a red font tag, without HTML-encoding any part.
     */
    public String highlightKeyword(String text, String keyword) {
        int index = text.indexOf(keyword);
        if (index == -1) {
            return text;
        }
        String before = text.substring(0, index);
        String highlighted = "<font color='red'>" + keyword + "</font>";
        String after = text.substring(index + keyword.length());
        return before + highlighted + after;
    }

    /**
     * Splits the text the same way as highlightKeyword but HTML-encodes each piece before adding
     * the font tags, so characters such as < or & in a name display as written. For "Lee & Co" and
     * keyword "Lee" the result is <font color='red'>Lee</font> &amp; Co.
     */
    private String highlightKeywordEncoded(String text, String keyword) {
        int index = text.indexOf(keyword);
        if (index == -1) {
            return TextUtils.htmlEncode(text);
        }
        return TextUtils.htmlEncode(text.substring(0, index)) + "<font color='red'>"
                + TextUtils.htmlEncode(keyword) + "</font>"
                + TextUtils.htmlEncode(text.substring(index + keyword.length()));
    }
}
