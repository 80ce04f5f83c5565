/*
 * Hosts a mini-app web page inside the EJS fragment frame. It builds the presenter from the
 * fragment arguments, styles the navigation bar from a NavStyleConfig, and routes load results to
 * an optional loading view and error view. Subclasses create loadingHolder and errorHolder in
 * createLoadingViews, which runs before the parent initViews. The helpers that touch either holder
 * check it for null, so a subclass that creates neither gets no overlay. A retry from the status
 * controller first calls onRetry, then asks the presenter to reload the page.
 */
package ejs.midevik.page;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.core.content.ContextCompat;
import app.core.context.AppContext;
import midevik.page.Epth5BasePage;
import midevik.page.Epth5Source;
import app.ejs.fragment.EjsFragment;
import navbar.DefaultNavBar;
import navbar.NavBar;
import navbar.StatusController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * @func: 作为H外框的基类
 */
public abstract class Epth5BaseFragment extends EjsFragment implements Epth5PageView {
    /**
     * 加载界面
     */
    public LoadingHolder loadingHolder;
    /**
     * 错误提示
     */
    public ErrorHolder errorHolder;

    /**
     * Exposes the Epth5BasePage presenter through the Epth5Source interface; it is null until
     * initViews has built it.
     */
    @Override
    public Epth5Source getPresenter() {
        return presenter;
    }

    @Override
    public void setNavStyle(NavStyleConfig navBarConfig) {
        // Always passes true for split mode; the single-argument applyNavStyle also ends up here.
        applyNavStyle(navBarConfig, true);
    }

    /**
     * 标题栏
     */
    public NavBar titleBar;
    /**
     * Built in initViews by createPresenter and also stored in the parent's controller field;
     * stays null when no WebView exists.
     */
    public Epth5BasePage presenter;

    @Override
    public void initViews() {
        //必须要先创建loadingView
        createLoadingViews();
        super.initViews();
        // Without a WebView no presenter is built, and initController then returns at once.
        if (webView == null) return;
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            String ua = webSettings.getUserAgentString();
            // The fixed token is appended after a space, so the system user agent stays in front
            // of it.
            ua = ua + " SampleMiniH5/M7_4.0.3.d-sp.2";
            webSettings.setUserAgentString(ua);
        }
        // The frame's own progress bar is hidden; load progress is shown through loadingHolder
        // instead.
        progressBar.setVisibility(View.GONE);
        //创建presenter
        Bundle argument = getArguments();
        Epth5Bean epth5Bean = null;
        if (argument != null) {
            // When the argument is missing, createPresenter receives null.
            epth5Bean = (Epth5Bean) argument.getSerializable("epth5bean");
        }
        presenter = createPresenter(epth5Bean);
        // The parent's controller field refers to the same object as presenter.
        controller = presenter;

        // onRetry runs before reloadPage, so the error is hidden (and a subclass can show its
        // loading view) before the new load starts.
        getTitleBar().getStatusController().setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Epth5BaseFragment.this.onRetry();
                presenter.reloadPage();
            }
        });
    }

    /**
     * 创建加载界面
     */
    public void createLoadingViews() {

    }

    @Override
    public void initController() {
        // A missing presenter skips listener binding and the parent's controller setup entirely.
        if (presenter == null) return;
        bindListeners();
        super.initController();
        if (presenter.getPluginCache() != null) {
            PluginJsonBean pluginJsonBean = presenter.getPluginCache().getPluginJsonBean();
            if (pluginJsonBean != null && pluginJsonBean.getWindow() != null) {
                // Only the exact value "auto" in the plugin window config turns on status-bar
                // reservation; any other value leaves the padding as the parent set it.
                if (TextUtils.equals("auto", pluginJsonBean.getWindow().getNavigationBarLayoutFromStatusBar())) {
                    //获取到插件json配置后重新去设置内边距
                    this.reserveStatusBar = "1";
                    adjustStatusBarPadding(true);
                }
            }
        }
    }

    /**
     * 事件监听
     */
    public void bindListeners() {
    }


    @Override
    public void applyNavigationStyle() {
        // Reuses the bar already held by pageControl; only when it has none is a DefaultNavBar
        // created and registered, so later calls find the same bar.
        if (titleBar == null) {
            titleBar = pageControl.getNavBar();
        }
        if (titleBar == null) {
            titleBar = new DefaultNavBar(getContext(), this);
            pageControl.setNavBar((DefaultNavBar) titleBar);
        }
    }

    @Override
    public void applyNavStyle(NavStyleConfig navBarConfig, boolean isSplitMode) {
        // A null config is replaced by the defaults from NavStyleConfig.from(null), the bar is
        // hidden, and the parent's applyNavigationStyle (not this class's override) runs; the
        // default config then goes through the style logic below.
        if (navBarConfig == null) {
            //如果传值是空的，就采用默认样式
            navBarConfig = NavStyleConfig.from(null);
            if (titleBar != null) {
                titleBar.hide();
            }

            super.applyNavigationStyle();
        }
        // Custom mode only hides the bar; title color, status bar and background are left
        // untouched.
        boolean isCustom = TextUtils.equals("custom", navBarConfig.getNavigationStyle());
        if (isCustom) {
            //采用自定义模式时的处理
            if (titleBar != null) {
                titleBar.hide();
            }
        } else {
            //采用默认样式时的处理, 设置字体颜色和返回按钮颜色
            String fontColor = navBarConfig.getNavigationBarTextStyle();
            // Blue text style gives white title and back icon with a dark-content status bar off;
            // white gives a black title, a light status bar and a text_blue back icon. Any other
            // value leaves all three as they are.
            if ("blue".equalsIgnoreCase(fontColor)) {
                //蓝色样式
                titleBar.setTitleColor(R.color.white);
                if (pageControl != null) {
                    pageControl.setLightStatusBar(false);
                }
                titleBar.getViews().backIcon.setColorFilter(ContextCompat.getColor(AppContext.getAppContext(), R.color.white));
            } else if ("white".equalsIgnoreCase(fontColor)) {
                //白色样式
                titleBar.setTitleColor(R.color.black);
                if (pageControl != null) {
                    pageControl.setLightStatusBar(true);
                }
                //按钮蓝色
                titleBar.getViews().backIcon.setColorFilter(ContextCompat.getColor(AppContext.getAppContext(), R.color.text_blue));
            }

            //设置背景色
            String backgroundColor = navBarConfig.getNavigationBarBackgroundColor();
            // Reads the same getter as fontColor, so the default background also follows the text
            // style.
            String styleMode = navBarConfig.getNavigationBarTextStyle();
            // With no background color, blue maps to text_blue and white to white; any other style
            // leaves the background unchanged.
            if (TextUtils.isEmpty(backgroundColor)) {
                //如果值是空的，就遵循默认的
                if ("blue".equalsIgnoreCase(styleMode)) {
                    titleBar.setBackground(R.color.text_blue);
                } else if ("white".equalsIgnoreCase(styleMode)) {
                    titleBar.setBackground(R.color.white);
                }
            } else {
                // A six-character value gets a leading "#", so "1A2B3C" becomes "#1A2B3C"; values
                // of any other length, such as "#1A2B3C", are passed as given.
                if (backgroundColor.length() == 6) {
                    backgroundColor = "#" + backgroundColor;
                }
                titleBar.setBackground(backgroundColor);
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Clears the presenter's loaded flag, then calls hideLoading, which subclasses override.
        presenter.setPageLoaded(false);
        hideLoading();
    }

    /**
     * Only hides the page's status controller; subclasses that own an errorHolder also hide it in
     * their overrides.
     */
    public void hideError() {
        if (pageControl != null) {
            StatusController statusController = pageControl.getStatusController();
            if (statusController != null) {
                statusController.hide();
            }
        }
    }

    /**
     * Subclasses override this to build a different presenter; it uses the bean and webView
     * already set up by the parent initViews.
     */
    public Epth5BasePage createPresenter(Epth5Bean epth5Bean) {
        return new Epth5BasePage(this, bean, epth5Bean, webView);
    }

    /**
     * Every branch first clears the presenter's loaded flag. The three listed codes each show
     * their own image and message and then hide loading; any other code is handled as a plain
     * finish.
     */
    public void onLoadError(int code) {
        presenter.setPageLoaded(false);
        if (code == 1008) {
            if (errorHolder != null) {
                errorHolder.errorImage.setImageResource(R.drawable.ic_midevik_down);
                errorHolder.errorText.setText(R.string.midevik_load_server_removed);
                // INVISIBLE hides the reload button but keeps its space in the layout, so the
                // error layout does not shift.
                errorHolder.reloadButton.setVisibility(View.INVISIBLE);
                errorHolder.setVisibility(View.VISIBLE);
            }
            hideLoading();
        } else if (code == -11) {
            if (errorHolder != null) {
                errorHolder.errorImage.setImageResource(R.mipmap.img_load_failed);
                errorHolder.errorText.setText(R.string.midevik_ejs_version_incompatible);
                errorHolder.reloadButton.setVisibility(View.INVISIBLE);
                errorHolder.setVisibility(View.VISIBLE);
            }
            hideLoading();
        } else if (code == -2) {
            if (errorHolder != null) {
                errorHolder.errorImage.setImageResource(R.mipmap.img_load_failed);
                errorHolder.errorText.setText(R.string.midevik_server_data_unmatch);
                // Only this code leaves the reload button usable.
                errorHolder.reloadButton.setVisibility(View.VISIBLE);
                errorHolder.setVisibility(View.VISIBLE);
            }
            hideLoading();
        } else {
            // Unlisted codes show no error image or text here; subclasses decide in onLoadFinished
            // what else to show.
            onLoadFinished();
        }

    }


    /**
     * The applet could not be loaded.
     */
    public void onLoadFailed() {
        // In this class a failure shows nothing beyond what onLoadFinished does.
        onLoadFinished();
    }

    /**
     * Shows the error of a failed applet load by its code (see onLoadError).
     */
    public void showError(int code) {
        onLoadError(code);
    }

    public void showLoading() {
        if (loadingHolder != null) {
            loadingHolder.setLoadingVisible(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Subclasses replace this hook; hideLoadingView stays available as the plain holder-based
        // version.
        hideLoadingView();
    }

    public void hideLoadingView() {
        if (loadingHolder != null) {
            loadingHolder.setLoadingVisible(View.GONE);
        }
    }

    /**
     * The nav bar shows (while an update downloads the user can still leave).
     */
    public void showBars() {
        if (titleBar != null) {
            titleBar.show();
        }
    }

    /**
     * The applet's detail arrived before its page: its name and logo show on the loading view.
     */
    public void showDetail(IEpth5DetailBean epth5DetailBean) {
        if (epth5DetailBean != null) {
            updateHeader(epth5DetailBean);
        }
    }

    /**
     * True while a new package downloads before opening: the download progress shows.
     */
    public void showUpdateState(boolean downloading) {
        setProgressVisible(downloading);
    }

    public void showProgress(int progress) {
        setProgress(progress);
    }

    /**
     * Undoes an earlier applied style: bar shown again, status-bar reservation undecided.
     */
    public void resetNavStyle() {
        // Padding is turned off before reserveStatusBar is cleared, and the bar is shown again if
        // one exists.
        adjustStatusBarPadding(false);
        reserveStatusBar = null;
        if (titleBar != null) {
            titleBar.show();
        }
    }

    public void applyNavStyle(NavStyleConfig navBarConfig) {
        // Goes through setNavStyle, so an override of setNavStyle also applies here.
        setNavStyle(navBarConfig);
    }

    /**
     * True lays the bars out below the status bar (its height is reserved on top).
     */
    public void setLayoutFromStatusBar(boolean layoutFromStatusBar) {
        adjustStatusBarPadding(layoutFromStatusBar);
    }

    public void onRetry() {
        // Only hides the error in this class; subclasses add showing their loading view.
        hideError();
    }


    public void updateHeader(IEpth5DetailBean epth5DetailBean) {
        // Detail types other than Epth5DetailBean keep this empty logo url.
        String url = "";
        if (epth5DetailBean instanceof Epth5DetailBean) {
            //只有Epth5DetailBean有图标
            url = ((Epth5DetailBean) epth5DetailBean).getIcon();
        }
        if (loadingHolder != null) {
            // The name is passed even when the logo url is empty; showHeader decides between title
            // text and icon.
            loadingHolder.showHeader(epth5DetailBean.getName(), url);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (loadingHolder != null) {
            loadingHolder.setProgressVisible(visible);
        }
    }

    public void setProgress(int progress) {
        if (loadingHolder != null) {
            loadingHolder.setProgress(progress);
        }
    }

    /**
     * 加载界面的holder
     */
    public static class LoadingHolder {
        /**
         * loadingView
         */
        public View rootView;

        /**
         * logo
         */
        public RoundedImageView logoView;
        /**
         * 标题左侧图标
         */
        public ImageView titleIcon;
        /**
         * 标题文字
         */
        public TextView titleText;
        /**
         * 加载gif
         */
        public ImageView loadingGif;
        /**
         * 加载进度tv
         */
        public TextView progressText;
        /**
         * 加载gif动画，用于控制开始和停止
         */
        public AnimationDrawable loadingAnimation;

        /**
         * 是否播放动画
         */
        public boolean animating = false;

        /**
         * Expects a view holding riv_logo, iv_title, tv_title, gif_img_loading and
         * tv_load_progress, as in the ejs_midevik_loading layout.
         */
        public LoadingHolder(View view) {
            rootView = view;
            logoView = view.findViewById(R.id.riv_logo);
            titleIcon = rootView.findViewById(R.id.iv_title);
            titleText = rootView.findViewById(R.id.tv_title);
            loadingGif = rootView.findViewById(R.id.gif_img_loading);
            progressText = rootView.findViewById(R.id.tv_load_progress);
        }

        /**
         * 设置加载界面的可见性
         */
        public void setLoadingVisible(int visibility) {
            rootView.setVisibility(visibility);

            // Any value other than VISIBLE, including INVISIBLE, takes the stop branch.
            if (visibility == View.VISIBLE) {
                // The animating flag keeps repeated VISIBLE calls from restarting the animation
                // and resetting progress to 0.
                if (!animating) {
                    // The drawable is set again on each fresh show, and only an AnimationDrawable
                    // is started and kept for stopping later.
                    loadingGif.setImageResource(R.drawable.midevik_loading);
                    Drawable drawable = loadingGif.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        loadingAnimation = (AnimationDrawable) drawable;
                        loadingAnimation.start();
                    }
                    setProgress(0);
                }
                animating = true;
            } else {
                animating = false;
                // Stops only a running animation; the view itself is already hidden above.
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }
        }

        /**
         * Center-crops the image as a bitmap and shows img_logo both while loading and when the
         * load fails.
         */
        public void loadLogo(String logoUrl) {
            RequestBuilder<Bitmap> request = Glide.with(rootView.getContext()).asBitmap();
            request.apply(RequestOptions.centerCropTransform().error(R.mipmap.img_logo).placeholder(R.mipmap.img_logo));
            request.load(logoUrl);
            request.into(logoView);
        }

        /**
         * 显示头部
         */
        public void showHeader(String title, String logoUrl) {
            // Showing the header also makes the whole loading view visible, even if
            // setLoadingVisible has not been called.
            rootView.setVisibility(View.VISIBLE);
            // An empty title shows the title icon instead; INVISIBLE keeps both views' space so
            // the header layout stays fixed.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.INVISIBLE);
                titleIcon.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setText(title);
            }
            loadLogo(logoUrl);
        }


        /**
         * 显示进度
         */
        public void setProgressVisible(boolean visible) {
            // INVISIBLE rather than GONE keeps the progress text's space in the layout.
            if (visible) {
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 显示进度
         */
        public void setProgress(int progress) {
            // The value is inserted into midevik_loading_progress as given, without clamping.
            progressText.setText(progressText.getContext().getString(R.string.midevik_loading_progress, progress));
        }
    }


    /**
     * Holds the error view and its parts; onLoadError sets the image, text and reload button
     * before showing it.
     */
    public static class ErrorHolder {
        /**
         * 错误界面
         */
        public View rootView;
        /**
         * 错误提示图标
         */
        public ImageView errorImage;
        /**
         * 错误提示文字
         */
        public TextView errorText;
        /**
         * 重新加载按钮
         */
        public Button reloadButton;

        /**
         * Expects a view holding imageView, tv_error_tip and btn_reload, as in the
         * ejs_midevik_loading_fail layout.
         */
        public ErrorHolder(View view) {
            rootView = view;
            errorImage = view.findViewById(R.id.imageView);
            errorText = view.findViewById(R.id.tv_error_tip);
            reloadButton = view.findViewById(R.id.btn_reload);
        }

        /**
         * Changes only the root view; the children keep their own visibility.
         */
        public void setVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }


    }
}
