/*
 * Feeds a QMUI sticky-section list in the main drawer, where each section has a header bean with a
 * title and optional fold and unfold icons, plus item beans with a title, right icon and selection
 * flag. The QMUI base adapter asks this class for header and item holders, then calls the two bind
 * methods for each row. Header binding picks the arrow image and its rotation from the section's
 * fold state. Item binding hides the left icon, colours the text and shows the right icon only for
 * the selected item. Both text colours are resolved once in the constructor and shared by every
 * item bind.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.core.context.AppContext;
import lib.frame.core.util.device.DensityUtil;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class MainDrawerItemAdapter extends QMUIDefaultStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean> {

    public int selectedTextColor;
    public int unselectedTextColor;


    /**
     * 组件选中和未选中的颜色，选中为蓝色，没选中为黑色
     */
    public MainDrawerItemAdapter() {
        selectedTextColor = ContextCompat.getColor(AppContext.getContext(), R.color.text_blue);
        unselectedTextColor = Color.BLACK;
    }

    @Override
    public HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_main_drawer_item_header, parent,
                false);
        HeaderViewHolder vh = new HeaderViewHolder(view);
        // Header holders carry isForStickyHeader true and item holders false, which is what tells
        // the two kinds apart on the QMUI holder type they share.
        vh.isForStickyHeader = true;
        return vh;
    }

    @Override
    public ItemViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_main_drawer_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        ViewGroup.LayoutParams layoutParams = vh.ivIcon.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Indents the item's left icon with a 40dp start margin, converted to pixels for the
        // device density; only MarginLayoutParams can carry a margin, so other kinds are left
        // unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(DensityUtil.dp2px(context, 40f));
        }
        vh.isForStickyHeader = false;
        return vh;
    }

    /**
     * With both icons present, the folded or unfolded image is loaded and rotation reset to 0;
     * with only the unfold icon, that image is turned -90 degrees when folded; with only the fold
     * icon, it is turned 90 degrees when unfolded. With neither icon, or a null section or holder,
     * nothing changes, so a reused holder keeps its previous image.
     */
    public void setHeaderIcon(com.qmuiteam.qmui.widget.section.QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> item, HeaderViewHolder vh) {
        if (item != null && vh != null) {
            Object obFold = item.getHeader().getFoldIcon();
            Object obUnfold = item.getHeader().getUnfoldIcon();
            boolean folded = item.isFold();
            Object ob;
            if (obFold != null && obUnfold != null) {
                ob = folded ? obFold : obUnfold;
                RequestBuilder<Drawable> requestBuilder = Glide.with(vh.itemView).load(ob);
                // img_arrows_btn shows until the image is loaded, and no animation is applied, so
                // the arrow switches at once when a section is toggled.
                requestBuilder.apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn));
                requestBuilder.into(vh.ivIcon);
                // Rotation is reset because the same view may have been turned by an earlier
                // single-icon bind.
                vh.ivIcon.setRotation(0f);

            } else if (obFold == null && obUnfold != null) {
                // 只有一个图标时，用旋转表示折叠状态
                ob = folded ? obUnfold : obUnfold;
                RequestBuilder<Drawable> requestBuilder = Glide.with(vh.itemView).load(ob);
                requestBuilder.apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn));
                requestBuilder.into(vh.ivIcon);
                if (folded) {
                    vh.ivIcon.setRotation(-90f);
                } else {
                    vh.ivIcon.setRotation(0f);
                }

            } else if (obUnfold == null && obFold != null) {
                ob = folded ? obFold : obFold;
                RequestBuilder<Drawable> requestBuilder = Glide.with(vh.itemView).load(ob);
                requestBuilder.apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn));
                requestBuilder.into(vh.ivIcon);
                if (folded) {
                    vh.ivIcon.setRotation(0f);
                } else {
                    vh.ivIcon.setRotation(90f);
                }
            }
        }
    }

    /**
     * The right icon is loaded on every bind but shown only for the selected item; INVISIBLE keeps
     * its space, so the row layout does not shift when selection changes.
     */
    public void setItemState(MainDrawerItemBean bean, ItemViewHolder vh) {
        Glide.with(vh.itemView).load(bean.getRightIcon()).into(vh.ivRightIcon);
        if (bean.isSelected()) {
            vh.ivRightIcon.setVisibility(View.VISIBLE);
            vh.tvText.setTextColor(selectedTextColor);
        } else {
            vh.ivRightIcon.setVisibility(View.INVISIBLE);
            vh.tvText.setTextColor(unselectedTextColor);
        }
    }

    @Override
    public void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder viewHolder, int groupPosition, com.qmuiteam.qmui.widget.section.QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> item) {
        // The QMUI base binding runs first; icon and title are then set only when the holder is
        // this adapter's header type.
        super.onBindSectionHeader(viewHolder, groupPosition, item);
        if (viewHolder instanceof HeaderViewHolder) {
            MainDrawerHeaderBean bean = item.getHeader();
            HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
            setHeaderIcon(item, vh);
            vh.tvText.setText(bean.getTitle());
        }
    }

    @Override
    public void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder viewHolder, int groupPosition, com.qmuiteam.qmui.widget.section.QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> item, int childPosition) {
        super.onBindSectionItem(viewHolder, groupPosition, item, childPosition);
        if (viewHolder instanceof ItemViewHolder) {
            MainDrawerItemBean bean = item.getItemAt(childPosition);
            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            // The left icon is always hidden on items but still takes up space, so its 40dp margin
            // still indents the text.
            vh.ivIcon.setVisibility(View.INVISIBLE);
            vh.tvText.setText(bean.getTitle());
            setItemState(bean, vh);
        }
    }

    /**
     * ButterKnife fills the three view fields in the constructor and throws if a required id is
     * missing from the row layout.
     */
    public static class ItemViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        @BindView(R.id.iv_icon)
        public ImageView ivIcon;
        @BindView(R.id.tv_text)
        public TextView tvText;
        @BindView(R.id.iv_right_icon)
        public ImageView ivRightIcon;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class HeaderViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        @BindView(R.id.iv_icon)
        public ImageView ivIcon;
        @BindView(R.id.tv_text)
        public TextView tvText;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
