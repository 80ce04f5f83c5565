/*
 * Fills the personal settings page: start sends the session user's display name, OU name and photo
 * URL to the view, then loads the second-OU list. That list reaches the view only in
 * single-account mode. changeOU switches the OU through the same model, refreshes the view and
 * posts an EventBus message so other screens learn of the change. onDestroy clears the view and
 * page references, and the network callbacks check for null so a late reply does nothing to a
 * closed page.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.app.bean.SettingItemBean;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.contract.ReportView;
import app.contract.SettingsPresenter;
import app.contact.SecondOuPresenter;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import app.core.util.ToastUtils;
import lib.frame.common.util.file.CacheManager;
import lib.frame.common.util.web.WebCacheCleaner;
import app.core.file.FileUtils;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainMinePresenter implements IMainMine.IPresenter {
    /**
     * Event code posted by ouChangedSuccess; EventBus subscribers match on it to react to an OU
     * switch.
     */
    public final static int TYPE_OU_CHANGE = 0x1011;

    public ReportView settingView;

    public PageControl pageControl;

    /**
     * Created once in the constructor from the page context; it loads and switches the second OU
     * and also supplies the setting items list.
     */
    public final SettingsPresenter model;


    public MainMinePresenter(PageControl pageControl, ReportView settingView) {
        this.settingView = settingView;
        this.model = new SecondOuPresenter(pageControl.getContext());
        this.pageControl = pageControl;
    }

    /**
     * Runs only after the user confirms the dialog. It wipes the cache directory, both webview
     * databases, the picture caches and the web cache, then shows the new size as "0B".
     */
    private void clearCache() {
        DialogHelper.showConfirmDialog(pageControl.getContext(), "立即清理缓存文件", CachePaths.getCacheSizeText(), (dialog, which) -> {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            CachePaths.clearAll();
            //清理缓存
            FileUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));

            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");

            CacheManager.getInstance().clearMemory();
            CacheManager.getInstance().clearDisk();
            WebCacheCleaner.getInstance().clean();

            pageControl.toast(pageControl.getContext().getString(R.string.set_clear_cache_success));
            // The size label is located by tag, built from the clear-cache string plus "_tip", so
            // the tag given to that item's view must follow the same pattern.
            TextView clearText = (TextView) pageControl.getRootView().findViewWithTag(pageControl.getContext().getString(R.string.set_clear_cache) + "_tip");
            clearText.setText("0B");
        }, null);
    }

    @Override
    public void changeOU(int position) {
        pageControl.showLoading();
        // On success the view is refreshed before the change event is posted, then loading is
        // hidden. On failure a message is toasted only if it is non-empty, and loading is hidden
        // either way.
        model.changeSecondOu(position, new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void data) {
                if (settingView != null) {
                    settingView.refresh();
                }
                ouChangedSuccess();
                if (pageControl != null) {
                    pageControl.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject error) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(msg);
                }
                if (pageControl != null) {
                    pageControl.hideLoading();
                }
            }
        });
    }


    @Override
    public void checkSecondOu() {
        // After the list loads, the view receives the second OU items only in single-account mode.
        // Otherwise, and on failure, it receives null, so showReports must accept null.
        model.loadSecondOuList(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void data) {
                if (settingView != null) {
                    if (model.isSingleAccountMode()) {
                        settingView.showReports(model.getSecondOuItems());
                    } else {
                        settingView.showReports(null);
                    }
                }
            }


            @Override
            public void onFailure(int errorCode, String msg, JsonObject error) {
                if (settingView != null) {
                    settingView.showReports(null);
                }
            }
        });
    }

    @Override
    public List<SettingItemBean> getSettingItems() {
        return model.getSettingItems();
    }


    @Override
    public void onDestroy() {
        // Clearing these references stops late network callbacks from reaching a destroyed page,
        // which is why the callbacks above test for null.
        if (settingView != null) {
            settingView = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 组织用户发送变化
     *
     */
    @Override
    public void ouChangedSuccess() {
        // Posted on the default EventBus, so any registered subscriber sees it.
        EventBus.getDefault().post(new EventMessage(TYPE_OU_CHANGE));
    }

    @Override
    public void start() {
        // Fields are read with optString, which returns a default instead of throwing when a key
        // is missing, so a missing name reaches the view as that default.
        String userName = AppSession.getInstance().getUserInfo().optString("displayname");
        String ouName = AppSession.getInstance().getUserInfo().optString("ouname");
        String headImgUrl = AppSession.getInstance().getPhotoUrl();
        if (settingView != null) {
            settingView.submitReport(userName, ouName, headImgUrl);
        }

        // The OU check runs after the header data is sent, so the user details appear first and
        // the OU list arrives when its request finishes.
        checkSecondOu();
    }
}
