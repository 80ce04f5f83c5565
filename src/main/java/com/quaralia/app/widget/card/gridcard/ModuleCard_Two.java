/*
 * Card with two module slots, each an icon, a name and a Group. initLayout inflates the layout
 * into rlCardBody and binds the fields, and the numbered setters fill or wire one slot without
 * touching the other. Icons load through Glide from any model it accepts; names are plain text.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/*
 * 两个图标 两个模块
 */
public class ModuleCard_Two extends AbsGridCardView {

    @BindView(R.id.qiv_icon_1)
    public QMUIRadiusImageView qivIcon1;

    @BindView(R.id.tv_name_1)
    public TextView tvName1;

    @BindView(R.id.group_1)
    public Group group1;

    @BindView(R.id.qiv_icon_2)
    public QMUIRadiusImageView qivIcon2;

    @BindView(R.id.tv_name_2)
    public TextView tvName2;

    @BindView(R.id.group_2)
    public Group group2;


    public ModuleCard_Two(Context context) {
        super(context);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout(Context context) {
        // Inflating before ButterKnife.bind(this) is required, as binding searches this view for
        // the ids and fails on any that are missing.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_two_module, rlCardBody, true);
        ButterKnife.bind(this);
    }

    public QMUIRadiusImageView getQivIcon1() {
        return qivIcon1;
    }

    public QMUIRadiusImageView getQivIcon2() {
        return qivIcon2;
    }

    public TextView getTvName1() {
        return tvName1;
    }

    public TextView getTvName2() {
        return tvName2;
    }

    public void setModuleIcon1(Object modelIcon) {
        // Glide.with(this) scopes the request to the lifecycle of the screen hosting this view;
        // the second icon loads the same way.
        com.bumptech.glide.Glide.with(this).load(modelIcon).into(qivIcon1);
    }

    public void setModuleIcon2(Object modelIcon) {
        com.bumptech.glide.Glide.with(this).load(modelIcon).into(qivIcon2);
    }

    public void setModuleName1(String moduleName) {
        tvName1.setText(moduleName);
    }

    public void setModuleName2(String moduleName) {
        tvName2.setText(moduleName);
    }

    /**
     * The first slot's clicks are set on its icon and name.
     */
    public void setOnClickFirstListener(View.OnClickListener onClickListener) {
        // The Group gets the listener as well as the icon and name, and passing null clears all
        // three.
        group1.setOnClickListener(onClickListener);
        qivIcon1.setOnClickListener(onClickListener);
        tvName1.setOnClickListener(onClickListener);
    }

    /**
     * The second slot's clicks are set on its icon and name; the two listeners are independent.
     */
    public void setOnClickSecondListener(View.OnClickListener onClickListener) {
        group2.setOnClickListener(onClickListener);
        qivIcon2.setOnClickListener(onClickListener);
        tvName2.setOnClickListener(onClickListener);
    }

}
