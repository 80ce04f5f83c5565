/*
 * Shows a mini-app page as a card inside a host view supplied by a PageCallback. It uses an
 * Epth5CachePage presenter and keeps a typed reference to it so it can ask whether the page has
 * already loaded. Instead of the base loading header it uses a small centered animated image, and
 * it puts both that image and the error view into the host's content container. Both exist only
 * when the ejs_show_card_loading resource is "1". loadingHolder is never set, so the base holder
 * helpers do nothing here.
 */
package ejs.midevik.page;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import lib.frame.core.util.device.DensityUtil;
import midevik.page.Epth5BasePage;
import midevik.page.Epth5CachePage;
import app.ui.view.callback.PageCallback;

/**
 * @description: 用于展示卡片的EJSFragment页面
 */
public class Epth5CardFragment extends Epth5BaseFragment {

    /**
     * Same object as the base presenter field, typed as Epth5CachePage so isPageLoaded can be
     * asked.
     */
    public Epth5CachePage pagePresenter;

    /**
     * Builds a card page. The bundle always carries pageStyle -1. fixedHeight and the callback are
     * set on the fields directly rather than through the arguments.
     */
    public static Epth5CardFragment newInstance(EJSBean ejsBean, int fixedHeight, int bottomMargin, PageCallback callback) {
        Epth5CardFragment fragment = new Epth5CardFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", ejsBean);
        //页面样式
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        fragment.callback = callback;
        fragment.fixedHeight = fixedHeight;
        return fragment;
    }

    /**
     * Once the cached page reports loaded, later finish events are ignored; otherwise the base
     * finish runs and the title bar's status controller is set to state 3.
     */
    @Override
    public void onLoadFinished() {
        //不要界面进度显示
        if (pagePresenter != null && pagePresenter.isPageLoaded()) {
            //加载成功，不再处理加载状态
        } else {
            super.onLoadFinished();
            getTitleBar().getStatusController().setState(3);
        }
    }

    @Override
    public void hideError() {
        super.hideError();
    }

    @Override
    public Epth5BasePage createPresenter(Epth5Bean epth5Bean) {
        // Built from this.bean, which the parent fills from the "bean" argument set in
        // newInstance.
        pagePresenter = new Epth5CachePage(this, this.bean, epth5Bean, webView);
        return pagePresenter;
    }

    @Override
    public void createLoadingViews() {
        super.createLoadingViews();

        Context context = getContext();
        if (context == null) {
            return;
        }
        // Unless the resource is exactly "1", no loading image and no error view are made;
        // loadingImage stays null and toggleLoadingAnimation then does nothing.
        if (!"1".equals(context.getResources().getString(R.string.ejs_show_card_loading))) {
            return;
        }
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.frm_loading_first);
        loadingImage.setVisibility(View.GONE);

        loadingLayout = new FrameLayout(context);
        // A 37 by 36 dp image centered in a layout that fills the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 37f), DensityUtil.dp2px(context, 36f));
        layoutParams.gravity = Gravity.CENTER;
        loadingLayout.addView(loadingImage, layoutParams);

        // Without a callback the loading layout is built but never attached, and errorHolder stays
        // null.
        if (callback != null) {
            ViewGroup contentContainer = callback.getContentContainer();
            // Both sizes of -1 match the parent; the error view is added afterwards, so it draws
            // above the loading layout.
            contentContainer.addView(loadingLayout, -1, -1);
            View errorView = LayoutInflater.from(context).inflate(R.layout.ejs_midevik_loading_fail, contentContainer, false);
            errorView.setPadding(0, 0, 0, 0);
            contentContainer.addView(errorView, -1, -1);
            errorHolder = new ErrorHolder(errorView);
            errorHolder.setVisibility(View.GONE);
        }
    }

    public FrameLayout loadingLayout;
    public ImageView loadingImage;


    @Override
    public void bindListeners() {
        super.bindListeners();
        // Binds the same retry action on pageControl's status controller as the base binds on the
        // title bar's.
        pageControl.getStatusController().setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Epth5CardFragment.this.onRetry();
                presenter.reloadPage();
            }
        });
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // After a successful load a retry only hides the error; otherwise the loading animation
        // starts again.
        if (pagePresenter != null && pagePresenter.isPageLoaded()) {
            //加载成功，不显示加载动画
            toggleLoadingAnimation(false);
        } else {
            //显示加载动画
            toggleLoadingAnimation(true);
        }
    }

    @Override
    public void hideLoading() {
        // Replaces the base holder-based hide; the base onLoadFinished reaches this and stops the
        // card animation.
        toggleLoadingAnimation(false);
    }

    @Override
    public void updateHeader(IEpth5DetailBean epth5DetailBean) {
        //卡片页面不显示加载头部
    }

    public void toggleLoadingAnimation(boolean isStart) {
        // Does nothing without the loading image or a callback, as set up in createLoadingViews.
        if (loadingImage == null || getCallback() == null) {
            return;
        }

        // The cast requires frm_loading_first to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        if (animationDrawable != null) {
            if (isStart) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                animationDrawable.start();
            } else {
                animationDrawable.stop();
                loadingImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
