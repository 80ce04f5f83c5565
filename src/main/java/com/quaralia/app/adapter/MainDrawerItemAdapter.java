package com.quaralia.app.adapter;

import a.h.b.b_2;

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

import d.b.a.c_2;
import d.b.a.i_2;
import d.b.a.s.e_2;
import vendor.frame.core.app.AppContext;
import vendor.frame.core.util.display.DensityUtil;
import d.s.a.i.i.a_2;
import d.s.a.i.i.d_2;

public class MainDrawerItemAdapter extends a_2<MainDrawerHeaderBean, MainDrawerItemBean> {

    public int selectedTextColor;
    public int unselectedTextColor;


    /**
     * 组件选中和未选中的颜色，选中为蓝色，没选中为黑色
     */
    public MainDrawerItemAdapter() {
        selectedTextColor = b_2.b(AppContext.getContext(), R.color.text_blue);
        unselectedTextColor = Color.BLACK;
    }

    @Override
    public HeaderViewHolder u(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_main_drawer_item_header, parent,
                false);
        HeaderViewHolder vh = new HeaderViewHolder(view);
        vh.c = true;
        return vh;
    }

    @Override
    public ItemViewHolder v(ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_main_drawer_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        ViewGroup.LayoutParams layoutParams = vh.ivIcon.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(DensityUtil.dp2px(context, 40f));
        }
        vh.c = false;
        return vh;
    }

    public void setHeaderIcon(d.s.a.i.i.b_2<MainDrawerHeaderBean, MainDrawerItemBean> item, HeaderViewHolder vh) {
        if (item != null && vh != null) {
            Object obFold = item.c().getFoldIcon();
            Object obUnfold = item.c().getUnfoldIcon();
            boolean flag_res = item.k();
            Object ob;
            if (obFold != null && obUnfold != null) {
                ob = flag_res ? obFold : obUnfold;
                i_2<Drawable> requestBuilder = c_2.x(vh.itemView).t(ob);
                requestBuilder.b(e_2.Y().h0(R.drawable.img_arrows_btn));
                requestBuilder.m(vh.ivIcon);
                vh.ivIcon.setRotation(0f);

            } else if (obFold == null && obUnfold != null) {
                // 只有一个图标时，用旋转表示折叠状态
                ob = flag_res ? obUnfold : obUnfold;
                i_2<Drawable> requestBuilder = c_2.x(vh.itemView).t(ob);
                requestBuilder.b(e_2.Y().h0(R.drawable.img_arrows_btn));
                requestBuilder.m(vh.ivIcon);
                if (flag_res) {
                    vh.ivIcon.setRotation(-90f);
                } else {
                    vh.ivIcon.setRotation(0f);
                }

            } else if (obUnfold == null && obFold != null) {
                ob = flag_res ? obFold : obFold;
                i_2<Drawable> requestBuilder = c_2.x(vh.itemView).t(ob);
                requestBuilder.b(e_2.Y().h0(R.drawable.img_arrows_btn));
                requestBuilder.m(vh.ivIcon);
                if (flag_res) {
                    vh.ivIcon.setRotation(0f);
                } else {
                    vh.ivIcon.setRotation(90f);
                }
            }
        }
    }

    public void setItemState(MainDrawerItemBean bean, ItemViewHolder vh) {
        c_2.x(vh.itemView).t(bean.getRightIcon()).m(vh.ivRightIcon);
        if (bean.isSelected()) {
            vh.ivRightIcon.setVisibility(View.VISIBLE);
            vh.tvText.setTextColor(selectedTextColor);
        } else {
            vh.ivRightIcon.setVisibility(View.INVISIBLE);
            vh.tvText.setTextColor(unselectedTextColor);
        }
    }

    @Override
    public void p(d_2.e_2 viewHolder, int groupPosition, d.s.a.i.i.b_2<MainDrawerHeaderBean, MainDrawerItemBean> item) {
        super.p(viewHolder, groupPosition, item);
        if (viewHolder instanceof HeaderViewHolder) {
            MainDrawerHeaderBean bean = item.c();
            HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
            setHeaderIcon(item, vh);
            vh.tvText.setText(bean.getTitle());
        }
    }

    @Override
    public void q(d_2.e_2 viewHolder, int groupPosition, d.s.a.i.i.b_2<MainDrawerHeaderBean, MainDrawerItemBean> item, int childPosition) {
        super.q(viewHolder, groupPosition, item, childPosition);
        if (viewHolder instanceof ItemViewHolder) {
            MainDrawerItemBean bean = item.d(childPosition);
            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            vh.ivIcon.setVisibility(View.INVISIBLE);
            vh.tvText.setText(bean.getTitle());
            setItemState(bean, vh);
        }
    }

    public static class ItemViewHolder extends d_2.e_2 {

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

    public static class HeaderViewHolder extends d_2.e_2 {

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
