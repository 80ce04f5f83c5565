/*
 * Drives the account-entry login screen. On start it may run an update check, shows the privacy
 * agreement if it has not been accepted, and prompts for an attached peripheral. The agreement
 * comes from a configured service URL when one is set, and otherwise from a page bundled in the
 * app. Agreeing stores a marker in config, and refusing exits the process. checkLoginId sends the
 * id to LoginIdChecker and turns the JSON reply into four values for the view, or shows the
 * failure text.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.UrlRequest;
import app.contract.MainView;
import app.contact.LoginIdChecker;
import app.helper.PageNavigator;
import app.helper.AppUpdater;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.util.device.DensityUtil;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.peripheral.PeripheralManager;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {

    public PageControl pageControl;
    public final MainView view;
    public final UrlRequest model;
    /**
     * Created only when the launching intent asks for an update check; onDestroy detaches it and
     * drops the reference.
     */
    public AppUpdater updateApp;

    public LoginAccountPresenter(PageControl pageControl, MainView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginIdChecker();
    }

    /**
     * Builds a full-width WebView showing the bundled privacy page and places it inside a custom
     * dialog with the given buttons. Because shouldOverrideUrlLoading returns true, a link clicked
     * in the page opens through PageNavigator and does not replace the agreement text.
     */
    public static void showLocalPrivacy(PageControl pageControl, String title, String btn_pos, String btn_neg,
                                        DialogInterface.OnClickListener onClickListenerPos, DialogInterface.OnClickListener onClickListenerNeg) {
        WebView view = new WebView(pageControl.getContext());
        DisplayMetrics metrics = new DisplayMetrics();
        pageControl.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converting 260 dp to pixels keeps the dialog body the same physical height on screens of
        // any density.
        int height = DensityUtil.dpToPx(pageControl.getContext(), 260.0f);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        view.loadUrl("file:///android_asset/service_privacy.html");
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PageNavigator.getInstance().openH5PageFiltered(pageControl.getContext(), url, false);
                return true;
            }
        });

        DialogHelper.showCustomDialog(pageControl.getContext(), title, false, view, 0, btn_pos, btn_neg, onClickListenerPos, onClickListenerNeg);
    }

    public static void showPrivacy(PageControl pageControl) {
        String serviceUrl = ConfigManager.getConfig("service_privacy_url");
        // PrivacyisAgree records what was last accepted: "1" for the bundled page, or the service
        // URL itself for a remote page.
        String agreedValue = ConfigManager.getConfig("PrivacyisAgree");
        String title = pageControl.getContext().getString(R.string.service_privacy_title);
        String btn_pos = pageControl.getContext().getString(R.string.privacy_agree);
        String btn_neg = pageControl.getContext().getString(R.string.privacy_refuse);
        DialogInterface.OnClickListener onClickListenerNeg = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refusing ends the whole process with status 0, not just this screen.
                System.exit(0);
            }
        };
        // With no service URL, the bundled page shows until "1" is stored. With a URL, the dialog
        // shows whenever the stored value differs from it, so a new URL asks again. Example: if
        // "1" is stored and a URL is then configured, the values differ and the dialog shows;
        // after agreeing, the URL is stored and later starts skip the dialog.
        if (TextUtils.isEmpty(serviceUrl)) {
            if (!TextUtils.equals(agreedValue, "1")) {
                showLocalPrivacy(pageControl, title, btn_pos, btn_neg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.setConfig("PrivacyisAgree", "1");
                        dialog.dismiss();
                    }
                }, onClickListenerNeg);
            }
        } else {
            if (!TextUtils.equals(serviceUrl, agreedValue)) {
                DialogInterface.OnClickListener onClickListenerPos = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.setConfig("PrivacyisAgree", serviceUrl);
                        dialog.dismiss();
                    }
                };
                EjsDialog dialog = new EjsDialog().newInstance(title, serviceUrl, btn_pos, btn_neg, false);
                dialog.setPositiveListener(onClickListenerPos);
                dialog.setNegativeListener(onClickListenerNeg);
                // getActivity() must return an AppCompatActivity, or this cast throws
                // ClassCastException; the dialog fragment is shown under the tag "myAlert".
                dialog.show(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager(), "myAlert");
            }
        }

    }

    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.detach();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void start() {
        if (pageControl != null) {
            Intent intent = pageControl.getActivity().getIntent();
            // A missing extra counts as false, so the update check runs only when the starting
            // intent sets needCheckUpdate to true.
            boolean needCheckUpdate = intent.getBooleanExtra("needCheckUpdate", false);

            if (needCheckUpdate) {
                updateApp = new AppUpdater(pageControl);
                // Progress is shown while checking, but no notice is given when no update is
                // found.
                updateApp.setShowProgress(true);
                updateApp.setNotifyNoUpdate(false);
                updateApp.check();
            }
        }

        showPrivacy(pageControl);

        PeripheralManager.instance.promptIfNeeded(null);
    }

    @Override
    public void checkLoginId(String loginId) {
        model.checkLoginId(loginId, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject result) {

                //facebinding，是否允许注册人脸登录
                boolean facebinding = result.has("facebinding") && (result.get("facebinding").getAsInt() == 1);
                //cellphonebinding，是否允许注册验证码登录
                boolean cellphonebinding = result.has("cellphonebinding") && (result.get("cellphonebinding").getAsInt() == 1);
                //cellphone，手机号
                String cellphone = result.has("cellphone") ? result.get("cellphone").getAsString() : "";
                //isreliabledevice，是否是可信设备
                boolean isreliabledevice = result.has("isreliabledevice") && (result.get("isreliabledevice").getAsInt() == 1);
                // Each flag is true only when its key is present with value 1, and a missing
                // cellphone becomes an empty string. Example: {"facebinding":1} yields (true,
                // false, "", false).
                view.onResult(facebinding, cellphonebinding, cellphone, isreliabledevice);
            }

            @Override
            public void onFailure(int errorCode, String desc, JsonObject ext) {
                // Passes the server text through unchanged, with no fallback when it is empty.
                view.showMessage(desc);

            }
        });

    }


}
