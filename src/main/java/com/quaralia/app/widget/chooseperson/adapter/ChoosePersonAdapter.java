/*
 * Shows the children of one organisation unit in a RecyclerView for a person picker. refreshData
 * copies the unit's user and child-unit lists into datas, and each entry is bound as either an OU
 * row or a user row. Every position gets its own view type (position * 10 + kind), and
 * onCreateViewHolder decodes it so that the click listeners it installs carry a fixed position and
 * kind to checkListener or itemListener. Row looks depend on the inherited hideCheckBox and
 * multiSelect flags and on ouOnly. The contact_user_top string decides both the list order and
 * which group boundary gets the 8 margin.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.baidumap.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.helper.ViewLayouts;
import app.core.util.AppSession;
import lib.frame.core.util.device.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonAdapter extends ChooseBaseAdapter {
    
    /**
     * Entries in display order. The instance is final and only cleared and refilled by
     * refreshData, so getDatas always hands out this same list.
     */
    public final List<Selectable> datas = new ArrayList<>();
    public OUBean currentOu;
    public boolean ouOnly = false;// 是否只能选择机构

    public ChoosePersonAdapter(Context context) {
        super(context);
    }

    public ChoosePersonAdapter(Context context, OUBean currentOu) {
        super(context);
        refreshData(currentOu);
    }

    public ChoosePersonAdapter(Context context, OUBean currentOu, String subtitleTemplate) {
        super(context);
        // Subtitle template of the person rows (see ChooseBaseAdapter.createOuViewHolderTitle).
        this.subtitleTemplate = subtitleTemplate;
        refreshData(currentOu);
    }
    
    public List<Selectable> getDatas() {
        return datas;
    }
    
    @Override
    public int getItemCount() {
        return datas.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (datas.get(position) instanceof UserBean) {
            viewType = 1;
        }
        // Kind is 0 for an OU and 1 for a user, with the position folded in so onCreateViewHolder
        // can recover it. A user at position 3 gives 31, which decodes as 31 / 10 = 3 and 31 % 10
        // = 1. Since each position has its own type, a holder is only ever bound at the position
        // it was created for.
        return position * 10 + viewType;
    }
    
    public OUBean getCurrentOu() {
        return currentOu;
    }
    
    /**
     * Returns null at or past the end of datas; the OU row click relies on this to ignore stale
     * taps.
     */
    public Selectable getItem(int position) {
        if (position < datas.size()) {
            return datas.get(position);
        }
        return null;
    }
    
    /**
     * Entries with canSelect false are skipped, and an empty list returns false. Example:
     * [selectable and selected user, non-selectable user] gives true, and a non-empty list with
     * nothing selectable also gives true.
     */
    public boolean isAllSelected() {
        if (datas.isEmpty()) {
            return false;
        }
        for (Selectable selectable : datas) {
            if (selectable.canSelect && !selectable.selected) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        Selectable data = getItem(position);
        
        // Both the holder class and the decoded kind must say OU. Anything else falls to the user
        // branch, which casts the data to UserBean.
        if (vh instanceof OuViewHolder && getItemViewType(position) % 10 == 0) {
            OuViewHolder viewHolder = (OuViewHolder)vh;
            OUBean ouBean = (OUBean)data;
            viewHolder.ouNameText.setText(ouBean.ouname);
            viewHolder.checkBox.setChecked(ouBean.selected);
            
            //当前选择机构名称和自己所在机构相同，显示文字
            String ouName = AppSession.getInstance().getUserInfo().optString("ouname");
            // When ouname is null, the tag keeps whatever visibility the holder last had.
            if (ouBean.ouname != null) {
                if (ouBean.ouname.equals(ouName)) {
                    viewHolder.tagText.setVisibility(View.VISIBLE);
                    // The name width is capped after layout, and only on rows that show the tag.
                    limitTextWidth(viewHolder.ouNameText);
                } else {
                    viewHolder.tagText.setVisibility(View.GONE);
                }
            }
            
            if (hideCheckBox) {
                viewHolder.checkLayout.setVisibility(View.GONE);
            } else {
                viewHolder.checkLayout.setVisibility(View.VISIBLE);
            }
            
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            if (ouOnly) {
                // 只能选择机构
                if (ouBean.oulist.size() == 0 && !TextUtils.equals("1", ouBean.haschildou)) {
                    viewHolder.arrowIcon.setVisibility(View.INVISIBLE);
                }
            }
            
            viewHolder.countText.setText(ouBean.getUserCount() + "人");
            // The checkbox listener in createOuViewHolder applies the same grey/black colours when
            // the box is toggled.
            if (viewHolder.checkBox.isChecked()) {
                viewHolder.ouNameText.setTextColor(Color.LTGRAY);
            } else {
                viewHolder.ouNameText.setTextColor(Color.BLACK);
            }
            
            // With users listed first, an OU row directly after a user row gets the 8 margin and
            // later OU rows get 0. Position 0 is not touched here.
            if ("1".equals(context.getString(R.string.contact_user_top))) {
                if (position > 0) {
                    Selectable selectablePre = getItem(position - 1);
                    if (selectablePre instanceof UserBean) {
                        ViewLayouts.setMarginDp(vh.itemView, 8, 48);
                    } else {
                        ViewLayouts.setMarginDp(vh.itemView, 0, 48);
                    }
                }
            }
            
        } else {
            UserBean userBean = (UserBean)data;
            UserViewHolder viewHolder = (UserViewHolder)vh;
            
            viewHolder.nameText.setText(userBean.getUsername());
            
            if (hideCheckBox) {
                viewHolder.checkBox.setVisibility(View.GONE);
                // With checkboxes hidden, a non-selectable user is shown faded on a grey
                // background instead.
                if (!data.canSelect) {
                    viewHolder.itemView.setBackgroundResource(R.color.grey_f9f9f9);
                    viewHolder.container.setAlpha(0.4f);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                    viewHolder.container.setAlpha(1.0f);
                }
            } else {
                // A non-selectable user keeps the checkbox's space but shows it unchecked and
                // disabled.
                if (!data.canSelect) {
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                    viewHolder.checkBox.setEnabled(false);
                } else {
                    viewHolder.checkBox.setChecked(userBean.selected);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setEnabled(true);
                }
            }
            
            String photourl = AppSession.getInstance().resolveUrl(userBean.photourl);
            viewHolder.avatar.setTag(photourl);
            createOuViewHolderTitle(viewHolder.titleText, userBean.baseouname, userBean.ouname, userBean.title);
            loadHeadImage(photourl, userBean.getUsername(), viewHolder.avatar, viewHolder.subText);
            
            // This mirrors the OU-row rule: with OUs first, the first user row after an OU row
            // gets the 8 margin.
            if (!"1".equals(context.getString(R.string.contact_user_top))) {
                if (position > 0) {
                    Selectable selectablePre = getItem(position - 1);
                    if (selectablePre instanceof OUBean) {
                        ViewLayouts.setMarginDp(vh.itemView, 8, 48);
                    } else {
                        ViewLayouts.setMarginDp(vh.itemView, 0, 48);
                    }
                }
            }
            
        }
        
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType, so viewType 30 gives position 3 and type 0 (OU). The listeners
        // below capture these two values rather than asking the holder for its position.
        int position = viewType / 10;
        int type = viewType % 10;
        
        if (type == 0) { // OU
            return createOuViewHolder(parent, position, type);
        }
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_choose_person_adapter, parent, false);
        
        final UserViewHolder vh = new UserViewHolder(view);

        // A tap anywhere on the row is forwarded to the checkbox, so both paths end in the
        // checkbox listener.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                vh.checkBox.performClick();
            }
        });
        
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // performClick toggles the box before this listener runs, so isChecked is already
                // the new state. Because the row click is programmatic, it also reaches a disabled
                // box. The isEnabled check is what keeps users marked non-selectable in
                // onBindViewHolder from being reported.
                if (checkListener != null && vh.checkBox.isEnabled()) {
                    checkListener.onCheckChanged(position, type, vh.checkBox.isChecked());
                }
            }
        });
        return vh;
    }
    
    /**
     * The work is posted so it runs after layout, when the parent has a width. The available width
     * is the parent width minus DensityUtil.dip2px(74). If that conversion yields 148px, a 500px
     * parent leaves 352px: a 400px name is pinned to 352px, and a 200px name wraps its content.
     */
    public void limitTextWidth(final TextView textView) {
        textView.post(() -> {
            // 获取父容器的宽度
            int containerWidth = ((ViewGroup)textView.getParent()).getWidth() - DensityUtil.dip2px(context, 74.0f);
            
            // 测量文本需要的宽度
            Paint paint = textView.getPaint();
            String text = textView.getText().toString();
            float textWidth = paint.measureText(text);
            
            // 获取原始的布局参数
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            // A view without layout params gets WRAP_CONTENT ones so that its width can still be
            // set.
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            
            // 根据文本宽度和可用宽度设置最终的宽度
            if (textWidth > containerWidth) {
                // 如果文本超出可用宽度，设置为可用宽度
                params.width = containerWidth;
            } else {
                // 如果文本未超出可用宽度，设置为内容所需的宽度
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            
            // 应用到布局
            textView.setLayoutParams(params);
        });
    }
    
    /**
     * In multi-select without ouOnly, the check area is hidden and the box is kept unchecked, so
     * OUs can only be opened, not picked. In ouOnly mode the user count is hidden.
     */
    public OuViewHolder createOuViewHolder(@NonNull ViewGroup parent, int position, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_choose_ou_adapter, parent, false);
        
        final OuViewHolder ouHolder = new OuViewHolder(view);
        final CheckBox checkBox = ouHolder.checkBox;
        if (multiSelect && !ouOnly) {
            checkBox.setChecked(false);
            ouHolder.checkLayout.setVisibility(View.GONE);
        }
        if (ouOnly) {
            ouHolder.countText.setVisibility(View.GONE);
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // getItem gives null if a shorter list has since been loaded, and such a tap is
                // ignored.
                OUBean ouBean = (OUBean)getItem(position);
                if (ouBean == null) {
                    return;
                }
                // In OU-only mode a row tap toggles a leaf unit. Any other unit opens through
                // itemListener, and only while it is unchecked.
                if (ouOnly) {
                    if (ouBean.oulist.size() <= 0 && !TextUtils.equals("1", ouBean.haschildou)) {
                        checkBox.performClick();
                    } else if (itemListener != null && !ouHolder.checkBox.isChecked()) {
                        itemListener.onItemClick(ChoosePersonAdapter.this, v, position);
                    }
                } else {
                    if (itemListener != null && !ouHolder.checkBox.isChecked()) {
                        itemListener.onItemClick(ChoosePersonAdapter.this, v, position);
                    }
                }
            }
        });
        
        ouHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        
        checkBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Here the toggle is undone at once, so an OU never stays checked and
                // checkListener is not called.
                if (multiSelect && !ouOnly) {
                    ouHolder.checkBox.setChecked(false);
                } else if (checkListener != null) {
                    boolean isChecked = ouHolder.checkBox.isChecked();
                    if (isChecked) {
                        ouHolder.ouNameText.setTextColor(Color.LTGRAY);
                    } else {
                        ouHolder.ouNameText.setTextColor(Color.BLACK);
                    }
                    checkListener.onCheckChanged(position, type, isChecked);
                }
            }
        });
        return ouHolder;
    }
    
    /**
     * currentOu must not be null. With contact_user_top "1", users come before child OUs. OU-only
     * mode lists child OUs alone. The constructors call this while ouOnly is still false, so
     * setOuOnly(true) needs a later refreshData to take effect.
     */
    public void refreshData(OUBean currentOu) {
        this.currentOu = currentOu;
        // Clearing first means repeated calls never accumulate entries. No notify call is made
        // here.
        datas.clear();
        if (ouOnly) {
            datas.addAll(currentOu.oulist);
        } else {
            if (TextUtils.equals("1", context.getString(R.string.contact_user_top))) {
                datas.addAll(currentOu.userlist);
                datas.addAll(currentOu.oulist);
            } else {
                datas.addAll(currentOu.oulist);
                datas.addAll(currentOu.userlist);
            }
            
        }
        
    }
    
    /**
     * Only stores the flag. It affects the next refreshData and any holders created or bound after
     * that.
     */
    public void setOuOnly(boolean ouOnly) {
        this.ouOnly = ouOnly;
    }
    
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        
        public RoundedImageView avatar;
        public TextView nameText;
        public CheckBox checkBox;
        public TextView subText;
        public TextView titleText;
        public LinearLayout container;
        
        public UserViewHolder(View view) {
            super(view);
            avatar = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_iv);
            nameText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_tv);
            subText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_tv);
            checkBox = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_cb);
            titleText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_title_tv);
            container = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_ll);
        }
    }
    
    public static class OuViewHolder extends RecyclerView.ViewHolder {
        
        public TextView ouNameText;
        public TextView countText;
        public CheckBox checkBox;
        public LinearLayout checkLayout;
        public ImageView arrowIcon;
        public TextView tagText;
        
        public OuViewHolder(View view) {
            super(view);
            ouNameText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_ou_tv);
            countText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_tv_count);
            checkBox = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.choose_person_ou_cb);
            checkLayout = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_choose_person_ou_cb);
            arrowIcon = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.ou_arrows);
            tagText = view.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tag);
        }
    }
}
