/*
 * Hosts a mini-app page loaded from a URL in standalone mode. newInstanceWithNavBack builds the
 * arguments, taking the page style from an ejs_pagestyle URL parameter when one is present.
 * createLoadingViews adds the full loading view and the error view to the page's content view,
 * both hidden. The reload button and retries show loading again, and finishing a load shows the
 * error view until hideError hides it.
 */
package ejs.midevik.page;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;

import app.core.util.StringUtils;

/**
 * @func: 独立模式下，使用的url加载的H外框页面
 */
public class Epth5UrlFragment extends Epth5BaseFragment {


    public static Epth5UrlFragment newInstance5(EJSBean ejsBean) {
        // Always hides the nav bar back button.
        return newInstanceWithNavBack(ejsBean, true);
    }

    public static Epth5UrlFragment newInstanceWithNavBack(EJSBean ejsBean, boolean hideNbBack) {
        Epth5UrlFragment fragment = new Epth5UrlFragment();
        Bundle args = new Bundle();
        // The bean's own pageStyle is the fallback when the URL sets no usable style.
        int pageStyle = ejsBean.pageStyle;
        args.putSerializable("bean", ejsBean);
        //支持url参数ejs_pagestyle设置样式
        Uri uri = Uri.parse(ejsBean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String style = uri.getQueryParameter("ejs_pagestyle");
            // Only when the query has no style and the URL contains "#" is the fragment parsed as
            // its own Uri. A fragment of "/p?ejs_pagestyle=2" then gives style "2" and pageStyle
            // 2.
            if (TextUtils.isEmpty(style) && ejsBean.pageUrl.contains("#")) {
                uri = Uri.parse(uri.getFragment());
                if (uri.isHierarchical()) {
                    style = uri.getQueryParameter("ejs_pagestyle");
                }
            }
            if (!TextUtils.isEmpty(style)) {
                // The bean's pageStyle is passed as the default for a value that is not a number.
                pageStyle = StringUtils.toIntWithDefault(style, pageStyle);
            }
        }
        args.putInt("pageStyle", pageStyle);
        args.putBoolean("hideNbBack", hideNbBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadFinished() {
        // After the base finish, the error view is shown; this covers both unlisted error codes
        // and onLoadFailed.
        super.onLoadFinished();
        if (errorHolder != null) {
            errorHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void hideError() {
        super.hideError();
        // Besides the status controller, the error view is hidden as well.
        if (errorHolder != null) {
            errorHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void createLoadingViews() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The page's content view must be a RelativeLayout for this cast.
        RelativeLayout contentView = (RelativeLayout) pageControl.getContentView();
        View loadingView = LayoutInflater.from(context).inflate(R.layout.ejs_midevik_loading, contentView, false);
        contentView.addView(loadingView);
        loadingHolder = new LoadingHolder(loadingView);

        View errorView = LayoutInflater.from(context).inflate(R.layout.ejs_midevik_loading_fail, contentView, false);
        // Added after the loading view, so the error view draws above it.
        contentView.addView(errorView);
        errorHolder = new ErrorHolder(errorView);

        // Both start hidden; showLoading or onRetry shows loading, and a finish or error shows the
        // error view.
        loadingHolder.setLoadingVisible(View.GONE);
        errorHolder.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        if (errorHolder != null) {
            // Does the same as the status-controller retry: hide the error, show loading, reload.
            errorHolder.reloadButton.setOnClickListener(v -> {
                Epth5UrlFragment.this.onRetry();
                presenter.reloadPage();
            });
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The base onRetry hides the error first, so only the loading view stays visible.
        if (loadingHolder != null) {
            loadingHolder.setLoadingVisible(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Same as the base hideLoadingView.
        if (loadingHolder != null) {
            loadingHolder.setLoadingVisible(View.GONE);
        }
    }

}
