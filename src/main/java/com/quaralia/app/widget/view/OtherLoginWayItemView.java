/*
 * Login-option tile: an icon and a caption inside a rounded layout, set from XML attributes or
 * from setters. Constructors read attributes first and inflate second, because initView applies
 * iconResId and text to the views it finds. The setters later update both the field and the view.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import framework.core.ui.style.ViewStyler;

public class OtherLoginWayItemView extends FrameLayout {

    public ImageView ivIcon;
    public QMUIRoundRelativeLayout rlLoginWayItem;
    public TextView tvTip;

    public String text = "1";
    public int iconResId = R.mipmap.img_verify_icon_code;

    public OtherLoginWayItemView(Context context) {
        // Null attrs skips attribute parsing, so the field defaults are shown.
        this(context, null);
    }

    public OtherLoginWayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public OtherLoginWayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * 获取xml中设置属性；
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.quaralia.app.R.styleable.OtherLoginWayItemView);
        // Index 0 of the styleable is the icon resource, falling back to the default icon. Index 1
        // is the caption, which getString returns as null when the attribute is absent.
        iconResId = typedArray.getResourceId(0, R.mipmap.img_verify_icon_code);
        text = typedArray.getString(1);
        //回收资源
        typedArray.recycle();
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this frame, so the returned root is this view and the lookups
        // below search the inflated children.
        View rootView = inflater.inflate(R.layout.wpl_item_other_login_way, this, true);
        rlLoginWayItem = rootView.findViewById(R.id.rl_login_way_item);
        tvTip = rootView.findViewById(com.quaralia.baidumap.R.id.tv_tip);
        ivIcon = rootView.findViewById(R.id.iv_icon);

        ivIcon.setImageResource(iconResId);
        tvTip.setText(text);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public QMUIRoundRelativeLayout getRlLoginWayItem() {
        return rlLoginWayItem;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    @Override
    public void setBackgroundColor(int colorPrimary) {
        ViewStyler.setBackgroundColor(rlLoginWayItem, colorPrimary);
    }

    public void setIconResid(int iconResid) {
        this.iconResId = iconResid;
        ivIcon.setImageResource(iconResid);
    }

    /**
     * Unlike setBackgroundColor, this calls the inner layout's own setBackgroundColor directly.
     */
    public void setItemBackgroundColor(int colorPrimary) {
        rlLoginWayItem.setBackgroundColor(colorPrimary);
    }

    public void setText(String text) {
        this.text = text;
        tvTip.setText(text);
    }
}
