/*
 * Row showing a tip line next to an icon, built with view binding. The icon is either a coloured
 * text button or an image. Attributes are read before inflation so that initView can apply the
 * colour, icon text and tip. setIconRes and setIconText switch which of the two icon views is
 * visible, and the other setters update the field and the view together.
 */
package com.quaralia.app.widget.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.ui.binding.OtherLoginWayTipBinding;
import app.core.context.AppContext;
import framework.core.ui.style.ViewStyler;

public class OtherLoginWayTipItemView extends FrameLayout {

    /**
     * Resolved once when the class loads, so AppContext.getContext() must already return a context
     * at that point.
     */
    public static final int DEFAULT_ICON_COLOR = ContextCompat.getColor(AppContext.getContext(), R.color.blue_408ff7);

    public OtherLoginWayTipBinding binding;

    public int iconColor = DEFAULT_ICON_COLOR;
    public String iconText = "1";
    public String tipText = "";

    public OtherLoginWayTipItemView(Context context) {
        this(context, null);
    }

    public OtherLoginWayTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public OtherLoginWayTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.quaralia.app.R.styleable.OtherLoginWayTipItemView);
        // Indexes 0 to 2 of the styleable are icon colour, icon text and tip. The text getters
        // return null for attributes that are not set.
        iconColor = typedArray.getColor(0, DEFAULT_ICON_COLOR);
        iconText = typedArray.getString(1);
        tipText = typedArray.getString(2);
        //回收资源
        typedArray.recycle();
    }

    public void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        binding = OtherLoginWayTipBinding.inflate(layoutInflater, this, true);

        ViewStyler.setBackgroundColor(binding.btnIcon, iconColor);
        // An absent or empty icon text from XML falls back to "1". setIconText does not apply this
        // fallback.
        if (TextUtils.isEmpty(iconText)) {
            iconText = "1";
        }
        binding.btnIcon.setText(iconText);
        binding.tvTip.setText(tipText);
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getIconText() {
        return iconText;
    }

    public String getTipText() {
        return tipText;
    }

    public OtherLoginWayTipBinding getViewBinding() {
        return binding;
    }

    public void setIconColor(int colorPrimary) {
        iconColor = colorPrimary;
        ViewStyler.setBackgroundColor(binding.btnIcon, iconColor);
    }

    public void setIconRes(int resId) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        binding.btnIcon.setVisibility(View.INVISIBLE);
        binding.qivIcon.setImageResource(resId);
        binding.qivIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses setIconRes: the image is hidden and the text button is shown again.
     */
    public void setIconText(String iconText) {
        this.iconText = iconText;
        binding.btnIcon.setText(iconText);
        binding.qivIcon.setVisibility(View.INVISIBLE);
        binding.btnIcon.setVisibility(View.VISIBLE);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        binding.tvTip.setText(tipText);
    }

}
