/*
 * Card with a single module: an icon, a name and an enter control made of a text and an image.
 * initLayout inflates the card layout into rlCardBody and then binds the fields, after which the
 * setters fill the icon through Glide and the name as text.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/*
 * 一个图标 一个模块
 */
public class ModuleCard_One extends AbsGridCardView {

    @BindView(R.id.qiv_icon)
    public QMUIRadiusImageView qivIcon;

    @BindView(R.id.tv_name)
    public TextView tvName;

    @BindView(R.id.tv_enter)
    public TextView tvEnter;

    @BindView(R.id.iv_enter)
    public ImageView ivEnter;

    @BindView(R.id.group_enter)
    public Group groupEnter;


    public ModuleCard_One(Context context) {
        super(context);
    }

    public ModuleCard_One(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_One(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout(Context context) {
        // Inflation must come first, because ButterKnife.bind(this) looks the ids up in this
        // view's tree and fails on any that are missing.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_one_module, rlCardBody, true);
        ButterKnife.bind(this);
    }

    public QMUIRadiusImageView getQivIcon() {
        return qivIcon;
    }

    public TextView getTvName() {
        return tvName;
    }

    public void setModuleIcon(Object modelIcon) {
        // Glide accepts any model it can load, such as a URL string or a resource id, and ties the
        // request to the lifecycle of the screen hosting this view.
        com.bumptech.glide.Glide.with(this).load(modelIcon).into(qivIcon);
    }

    public void setModuleName(String moduleName) {
        tvName.setText(moduleName);
    }

    /**
     * The listener is set on tvEnter and ivEnter separately, the views shown by the group_enter Group.
     */
    public void setOnClickEnterListener(View.OnClickListener onClickListener) {
        tvEnter.setOnClickListener(onClickListener);
        ivEnter.setOnClickListener(onClickListener);
    }
}
