/*
 * Shows one contact's details for the userguid passed in the intent, together with an optional
 * sequenceid and an isOffline flag. onCreate sets the layout, registers with EventBus, prepares
 * the nav bar and watermark, and then starts a ContactDetailPresenter. Through the LoadCallback
 * methods the presenter fills the name, job, avatar, info rows and shortcut menu into the bound
 * views. Both the nav bar back and the hardware back key end through presenter.finishPage.
 * onDestroy releases the presenter and the EventBus registration.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.baidumap.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.NbImageView;

import com.bumptech.glide.request.RequestOptions;

import lib.frame.core.event.EventMessage;
import app.contract.LoadCallback;
import lib.frame.ui.widget.WaterMarkDrawable;
import lib.frame.ui.widget.preview.ImagePreview;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/ContactDetailActivity")
public class ContactDetailActivity extends FrmBaseActivity implements LoadCallback {

    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_infocontainer)
    public LinearLayout llInfocontainer;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_menucontainer)
    public LinearLayout llMenucontainer;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.iv_head)
    public ImageView ivHead;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_head)
    public TextView tvHead;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_name)
    public DrawableText tvName;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_oujob)
    public DrawableText tvJob;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.infoWater)
    public FrmFrameLayout infoWater;
    public IContactDetail.IPresenter presenter;

    /**
     * Uses a null sequenceid and isOffline 0.
     */
    public static void go(Context context, String userguid) {
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        go(context, userguid, sequenceid, 0);
    }

    public static void go(Context context, String userguid, String sequenceid, int isOffline) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userguid);
        intent.putExtra("sequenceid", sequenceid);
        intent.putExtra("isOffline", isOffline);
        context.startActivity(intent);
    }

    /**
     * The ViewBinding wires this method to the iv_head view only, so it receives avatar taps.
     */
    @OnClick()
    public void click(View v) {
        int i = v.getId();
        if (i == R.id.iv_head) {
            String headUrl = presenter.getHeadUrl();
            // With no avatar URL there is nothing to preview, so the tap is ignored.
            if (TextUtils.isEmpty(headUrl)) {
                return;
            }
            ArrayList<String> listUrl = new ArrayList<>();
            listUrl.add(headUrl);

            // Open the avatar in the image preview
            ImagePreview.Builder intentBuilder = ImagePreview.builder();
            intentBuilder.setUrls(listUrl);
            intentBuilder.setTransition(com.quaralia.mobileframenew.mshield.shandong.R.anim.wpl_fade_in, com.quaralia.mobileframenew.mshield.shandong.R.anim.wpl_fade_out);
            // The list holds only the avatar, so the preview starts at index 0.
            intentBuilder.setPosition(0);
            Intent intent = intentBuilder.build(pageControl.getActivity());
            pageControl.getContext().startActivity(intent);
            // Applies the same fade animations to the launch of the preview activity.
            pageControl.getActivity().overridePendingTransition(com.quaralia.mobileframenew.mshield.shandong.R.anim.wpl_fade_in, com.quaralia.mobileframenew.mshield.shandong.R.anim.wpl_fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key into onNbBack, so both back paths go through the presenter.
        onNbBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_contact_detail_activity);
        // Registration happens before the presenter starts, so events posted during loading reach
        // onReceiveMsg.
        EventBus.getDefault().register(this);
        initView();
        // The presenter is created after initView, so the views it fills are already set up.
        presenter = new ContactDetailPresenter(pageControl, this);
        presenter.start();

    }

    public void initView() {
        NbImageView drawable = pageControl.getNbBar().getViewHolder().rightIcons[0];
        com.bumptech.glide.Glide.with(this).asBitmap().apply(RequestOptions.centerCropTransform()).load(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_nav_btn_backhome).into(drawable);
        drawable.clearColorFilter();
        drawable.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/mainActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getActivity()));
        drawable.setVisibility(View.VISIBLE);
        pageControl.getNbBar().refresh();

        // The watermark drawable becomes the background of the info area.
        WaterMarkDrawable waterMark = new WaterMarkDrawable(getContext(), "");
        infoWater.setBackground(waterMark);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // The event runs on the main thread because of ThreadMode.MAIN, so the menu container can
        // be changed directly.
        int cmd = eventMessage.type;
        // Rebuild the shortcut menu when notified
        if (24577 == cmd) {
            showShortcutMenu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is released before this activity is unregistered from EventBus.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called after each load and again for event type 24577.
     */
    @Override
    public void showShortcutMenu() {
        // The presenter builds the menu items into llMenucontainer.
        presenter.addShortcutMenu(llMenucontainer);

    }

    @Override
    public void showUserInfo() {
        // The presenter writes the name, job, avatar and head text, and adds rows to the info
        // container.
        presenter.addUserInfo(tvName, tvJob, ivHead, tvHead, llInfocontainer);
    }


    @Override
    public void onNbBack() {
        presenter.finishPage();
    }
}
