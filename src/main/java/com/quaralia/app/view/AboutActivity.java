/*
 * Shows the about screen: version name, a provision text built from a string resource with %key%
 * placeholders, privacy and service pages, an update-log page and update checking. requestUpdate
 * lazily creates one AppUpdater on pageControl and reuses it for later checks. onCreate runs it
 * quietly just to set the badge, while the update row runs it with a loading dialog and a result
 * message. Views and click handlers come from the generated binding class. onDestroy detaches and
 * clears the updater, and the response callback checks for that, so a late reply only hides
 * loading.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.BadgeView;
import com.google.gson.JsonObject;

import app.helper.PageNavigator;
import app.helper.AppUpdater;
import app.cert.jsbridge.AppHelper;
import app.core.util.AppUtils;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import midevik.applet.host.AppletLauncher;

@Route(path = "/activity/aboutActivity")
public class AboutActivity extends FrmBaseActivity {

    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_tips)
    public BadgeView tvBadge;
    @BindView(R.id.tv_noupdate)
    public TextView tvNoupdate;
    @BindView(R.id.tv_provision)
    public TextView tvProvision;
    @BindView(R.id.rl_updateLogs)
    public RelativeLayout rlUpdateLogs;

    public AppUpdater updatePresenter;

    public static void go(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        setTitle(getString(R.string.about_title));
        String version = "V" + AppUtils.getVersionName(this);
        tvVersion.setText(version);
        tvProvision.setText(getProvisionText());
        tvBadge.init();

        // The startup check is quiet: it sets the badge or the no-update label and shows no
        // loading or result dialog.
        requestUpdate(true);
    }

    @OnClick(R.id.rl_update)
    public void checkUpdate() {
        requestUpdate(false);
    }

    @OnClick(R.id.rl_privacy)
    public void goPrivacy() {
        String url;
        // A non-empty configured URL wins; otherwise the page bundled in assets is opened.
        // goService below follows the same rule with its own key.
        if (!TextUtils.isEmpty(ConfigManager.getConfigValue("privacy_url"))) {
            url = ConfigManager.getConfigValue("privacy_url");
        } else {
            url = "file:///android_asset/privacy_clause.html";
        }
        PageNavigator.getInstance().openH5PageFiltered(AboutActivity.this, url, false);
    }

    @OnClick(R.id.rl_service)
    public void goService() {
        String url;
        if (!TextUtils.isEmpty(ConfigManager.getConfigValue("service_url"))) {
            url = ConfigManager.getConfigValue("service_url");
        } else {
            url = "file:///android_asset/service_agreement.html";
        }
        PageNavigator.getInstance().openH5PageFiltered(AboutActivity.this, url, false);
    }

    @OnClick(R.id.rl_updateLogs)
    public void goShowUpdateLogs() {
        AppletLauncher.openUrlInMode(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_softwareuploadlist), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updatePresenter != null) {
            updatePresenter.detach();
            updatePresenter = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * quiet switches off three things together: the no-update notice, the loading dialog and
     * notifyUpdateResult. While a check is running, isBusy makes a further call do nothing, so a
     * tap during the startup check is ignored.
     */
    public final void requestUpdate(final boolean quiet) {
        if (pageControl != null && updatePresenter == null) {
            updatePresenter = new AppUpdater(pageControl);
            updatePresenter.setManual(true);
            updatePresenter.setShowProgress(true);
        }
        updatePresenter.setNotifyNoUpdate(!quiet);
        if (!updatePresenter.isBusy()) {
            if (!quiet) {
                showLoading(getString(R.string.about_checkupdate));
            }
            updatePresenter.checkUpdate(new ResponseCallback<UpdateBean>() {

                @Override
                public void onResponse(UpdateBean bean) {
                    hideLoading();
                    // Null here means onDestroy has already run, so the views are no longer
                    // updated.
                    if (updatePresenter == null) {
                        return;
                    }
                    if (updatePresenter.hasNewVersion()) {
                        tvBadge.setVisibility(View.VISIBLE);
                        tvNoupdate.setVisibility(View.GONE);
                    } else {
                        tvBadge.setVisibility(View.GONE);
                        tvNoupdate.setVisibility(View.VISIBLE);
                    }
                    if (!quiet) {
                        updatePresenter.notifyUpdateResult();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject errorData) {
                    // After onDestroy, pageControl is null and a failure shows nothing.
                    if (pageControl != null) {
                        hideLoading();
                        pageControl.toast(message);
                    }
                }
            });
        }
    }

    /**
     * Replaces each %key% with the string resource named key, or with nothing when getStringInt
     * returns 0. For example, "See %a% and %b%" where only a exists gives "See <text of a> and ".
     * A lone % with no closing partner is left as is. An exception keeps the replacements made so
     * far.
     */
    public final String getProvisionText() {
        String result = "";
        String provision = getString(R.string.about_provision);
        if (TextUtils.isEmpty(provision)) {
            return result;
        }
        StringBuilder sb = new StringBuilder(provision);
        try {
            int start = sb.indexOf("%");
            // The closing % is searched for after the opening one. When no opening % is found,
            // start is -1 and the loop condition ends the scan.
            int end = sb.indexOf("%", start + 1);
            while (start > -1 && end > start) {
                String key = sb.substring(start + 1, end);
                int res = ResManager.getStringInt(key);
                key = res == 0 ? "" : getString(res);
                sb.replace(start, end + 1, key);
                // The search resumes after the inserted text so that the replacement is not
                // scanned again.
                start = sb.indexOf("%", start + key.length());
                end = sb.indexOf("%", start + 1);
            }
        } catch (Exception e) {

        }
        result = sb.toString();
        return result;
    }

}
