/*
 * Runs a system settings screen that shows the app's cache text. After the user confirms a dialog,
 * it wipes several caches in one pass and sets the shown text to "0B". The text comes from a
 * CacheSizeCalculator built from the page's context, so control must be non-null when the
 * presenter is constructed.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import com.quaralia.app.impl.ISystemSetting;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.contract.NamedItem;
import app.contract.TitleView;
import app.contact.CacheSizeCalculator;
import app.core.util.CachePaths;
import lib.frame.common.util.file.CacheManager;
import app.core.file.FileUtils;
import lib.frame.common.util.web.WebCacheCleaner;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SystemSettingPresenter implements ISystemSetting.IPresenter {
    public final PageControl pageControl;
    public final TitleView  view;
    public final NamedItem model;

    public SystemSettingPresenter(PageControl control, TitleView iView) {
        this.pageControl = control;
        this.view = iView;
        model = new CacheSizeCalculator(control.getContext());
    }

    @Override
    public void clearCahce() {
        // The dialog body is the same model text that start shows. No listener is given for the
        // other button, so dismissing the dialog clears nothing.
        DialogHelper.showDialog(pageControl.getContext(), "立即清理缓存文件", model.getName(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                        CachePaths.clearAll();
                        // Deletes the contents of the app's cache directory, then drops the two
                        // WebView databases by name.
                        FileUtils.clearDir(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                        pageControl.getContext().deleteDatabase("webview.db");
                        pageControl.getContext().deleteDatabase("webviewCache.db");

                        // These three calls clear caches held by framework helpers, separate from
                        // the files removed above.
                        CacheManager.getInstance().clearMemory();
                        CacheManager.getInstance().clearDisk();
                        WebCacheCleaner.getInstance().clean();

                        pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
                        if (view != null) {
                            // The label is set straight to "0B" rather than recomputed from the
                            // model.
                            view.setTitle2("0B");
                        }
                    }
                }, null);
    }

    @Override
    public void start() {
        if (view != null) {
            view.setTitle2(model.getName());
        }
    }

    /**
     * Nothing to release: the fields are final and the presenter starts no background work.
     */
    @Override
    public void onDestroy() {

    }

}
