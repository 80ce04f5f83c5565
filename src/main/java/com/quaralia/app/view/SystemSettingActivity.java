/*
 * Shows the system settings screen: it hides the message row unless the "ccim" feature is on,
 * shows or hides the logout button from the "show_logout" intent extra, and sends each row tap
 * through onViewClicked. Cache clearing goes to a SystemSettingPresenter that is handed this
 * activity as its TitleView, and setTitle2 writes whatever text it receives into tvCache. The
 * message-settings page and push unregistration are reached through BridgeDispatcher, while the
 * notice and phone rows open other activities directly. Logout always passes a confirm dialog
 * first.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.presenter.SystemSettingPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.contract.TitleView;
import app.helper.ImChannel;
import app.home.ui.SystemSettingCallback;
import client.platform.core.callback.ResponseCallback;
import app.core.context.AppContext;
import app.core.util.AppSession;
import app.bridge.dispatch.BridgeDispatcher;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/systemsetting")
public class SystemSettingActivity extends FrmBaseActivity implements TitleView {

    @BindView(R.id.ll_msg)
    public LinearLayout llMsg;

    @BindView(R.id.tv_clear_cache)
    public TextView tvClearCache;

    @BindView(R.id.btn_logout)
    public QMUIRoundButton btnLogout;

    @BindView(R.id.tv_cache)
    public TextView tvCache;

    public boolean showLogout;

    public SystemSettingPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // initView reads the row and button views of this layout, so it has to run after
         // setLayout.
         setLayout(R.layout. wpl_system_setting_activity);

        // Defaults to true, so a caller that passes no extra gets a visible logout button; it must
        // be read before initView, which uses it.
        showLogout = getIntent().getBooleanExtra("show_logout", true);
        initView();
        // The presenter is created only after the views are set up, and the clear-cache tap calls
        // it, so it must exist before any tap is handled.
        presenter = new SystemSettingPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void setTitle2(String cacheSize) {
        tvCache.setText(cacheSize);
    }

    public void initView() {
        btnLogout.setChangeAlphaWhenPress(true);
        pageControl.getNavBar().hideBack();
        setTitle(getString(R.string.system_setting));
        // The message row is shown only when the "ccim" feature is enabled; otherwise GONE also
        // removes its space from the layout.
        if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            llMsg.setVisibility(View.VISIBLE);
        } else {
            llMsg.setVisibility(View.GONE);
        }
        if (!showLogout) {
            btnLogout.setVisibility(View.GONE);
        } else {
            btnLogout.setVisibility(View.VISIBLE);

        }
    }

    @OnClick({ R.id.ll_msg, R.id.ll_clear_cache, R.id.ll_notice, R.id.ll_phone, R.id.btn_logout, R.id.llv_phone })
    public void onViewClicked(View view) {
        // Handles the six ids listed in @OnClick, dispatching on the clicked view's id; ll_phone
        // and llv_phone share one branch.
        switch (view.getId()) {
            case R.id.ll_msg:
                Map<String, String> params = new HashMap<>();
                params.put("method", "goSetting");
                // Asks the IM channel's provider to open a page with method goSetting; on failure
                // its message is toasted, but only while pageControl is non-null, and a success
                // needs no action.
                BridgeDispatcher.getInstance()
                        .invokeAction(pageControl.getContext(), ImChannel.getInstance().getType(),
                                "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                                        if (pageControl != null) {
                                            pageControl.toast(errorMsg);
                                        }
                                    }

                                    @Override
                                    public void onResponse(JsonObject data) {

                                    }
                                });
                break;
            case R.id.ll_clear_cache:
                presenter.clearCahce();
                break;
            case R.id.ll_notice:
                NotificationSettingActivity.go(pageControl.getContext());
                break;
            case R.id.ll_phone:
            // Both phone rows open the same ComingCallSettingActivity screen.
            case R.id.llv_phone:
                ComingCallSettingActivity.go(pageControl.getContext());
                break;

            case R.id.btn_logout:
                // Nothing in this branch happens until the user confirms the dialog.
                DialogHelper
                        .showConfirm(pageControl.getContext(), getString(com.quaralia.baidumap.R.string.prompt),
                                getString(R.string.user_quit), (dialog, which) -> {
                                    // With push enabled, logout is not called here: the push
                                    // provider is asked to unregister first and
                                    // SystemSettingCallback receives the result; without push, the
                                    // app logs out at once.
                                    if (AppSession.getInstance().isFeatureEnabled("push")) {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("method", "unRegisterXG");
                                        BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(),
                                                "push.provider.operation", param, new SystemSettingCallback(this));
                                    }else {
                                        AppContext.getInstance().logout(pageControl.getContext());
                                    }
                                }, null);
                break;
            default:
                break;
        }
    }
}
