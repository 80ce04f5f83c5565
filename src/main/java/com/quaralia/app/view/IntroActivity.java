/*
 * Shows three bundled intro images in a ViewPager through IntroAdapter, with swipe-to-close off
 * and the nav bar hidden. Only a tap on the last page acts. A logged-in user just closes the
 * intro; otherwise the login route opens and the intro stays underneath it.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;

/**
 * 介绍页
 */
public class IntroActivity extends FrmBaseActivity implements IntroAdapter.PageClick {

    @BindView(com.quaralia.epointhandwrite.R.id.vp)
    public ViewPager vp;

    /**
     * Starts empty so the length check in onPageClick never sees null. initView replaces it with
     * three drawable URIs.
     */
    public String[] imagePaths = new String[0];

    public static void go(Context activity) {
        Intent intent = new Intent(activity, IntroActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_intro_activity);
        initView();
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onPageClick(View v, int position) {
        // Taps on any page but the last are ignored; with three images only position 2 acts.
        if (position == imagePaths.length - 1) {
            if (AppSession.getInstance().isLogin()) {
                finish();
            } else {
                PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();

            }
        }
    }

    public void initView() {
        ScreenUtil.setStatusBarMode(this, false);
        pageControl.getNavBar().hide();

        imagePaths = new String[3];
        // Turns each mipmap resource id into a drawable-scheme URI string for the adapter.
        imagePaths[0] = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.bzt_init_one));
        imagePaths[1] = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.bzt_init_two));
        imagePaths[2] = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.bzt_init_three));

        setupAdapter();
    }

    public void setupAdapter() {
        // An empty or null array leaves the pager without an adapter.
        if (imagePaths != null && imagePaths.length > 0) {
            IntroAdapter adapter = new IntroAdapter(pageControl.getContext(), imagePaths);
            adapter.setPageClickListener(this);
            vp.setAdapter(adapter);
        }
    }

}
